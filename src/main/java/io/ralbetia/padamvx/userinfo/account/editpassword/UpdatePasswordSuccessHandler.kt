/*
 * The success callback of the password update, as a (String) -> Unit object. It closes the loading
 * dialog, then shows the snackbar, and calls the activity's refreshUI last.
 */
package io.ralbetia.padamvx.userinfo.account.editpassword

import androidx.appcompat.app.AlertDialog
import io.ralbetia.utils.Toolbox

internal
class UpdatePasswordSuccessHandler(private val loading: AlertDialog, private val activity: EditUserPasswordActivity): ((String) -> Unit) {
    override
    /**
     * Shows the server's message and empties the form.
     */
    fun invoke(message: String) {
        loading.dismiss()
        Toolbox.showSuccessSnackBar(activity, message)
        activity.refreshUI()
    }
}
