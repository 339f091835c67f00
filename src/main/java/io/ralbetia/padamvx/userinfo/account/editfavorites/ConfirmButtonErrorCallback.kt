/*
 * Implements a (message, code) error callback for the favorites screen: it closes the loading
 * dialog, then shows the message in an error dialog with a single OK button.
 */
package io.ralbetia.padamvx.userinfo.account.editfavorites

import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

class ConfirmButtonErrorCallback(private val loading: AlertDialog, private val activity: EditUserFavoritesActivity): ((String, Int) -> Unit) {
    override
    fun invoke(error: String, errorCode: Int) {
        loading.dismiss()
        val btnDialog = activity.getString(R.string.ACTION_OK)
        Toolbox.showErrorDialog(activity, error, null, null, btnDialog, null, null, null )
    }
}
