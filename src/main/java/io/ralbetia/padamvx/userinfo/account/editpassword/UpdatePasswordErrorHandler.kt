/*
 * Handles a failed password update: it closes the loading dialog, hands the server's per-field
 * errors to the form, redraws the form so those errors can show, and then shows the error message
 * in a dialog with an OK button.
 */
package io.ralbetia.padamvx.userinfo.account.editpassword

import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox
import org.json.JSONObject

internal
class UpdatePasswordErrorHandler(private val loading: AlertDialog, private val activity: EditUserPasswordActivity): ((String, Int, JSONObject?) -> Unit) {
    override
    fun invoke(error: String, errorCode: Int, errors: JSONObject?) {
        loading.dismiss()
        activity.mUserEditPasswordForm.setErrors(errors)
        activity.refreshEditUserPasswordForm()

        val btnDialog = activity.getString(R.string.ACTION_OK)
        Toolbox.showErrorDialog(activity, error, null, null, btnDialog, null, null, null )
    }
}
