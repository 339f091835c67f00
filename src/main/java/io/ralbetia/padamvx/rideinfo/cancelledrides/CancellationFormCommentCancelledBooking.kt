/*
 * Error callback used with a CancellationForm. It dismisses the loading dialog, shows the error
 * message in a dialog with an OK button, and then passes the same message and handle type on to
 * the optional failure callback.
 */
package io.ralbetia.padamvx.rideinfo.cancelledrides

import androidx.appcompat.app.AlertDialog

import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

internal class CancellationFormCommentCancelledBooking(
        private val loading: AlertDialog,
        private val  form: CancellationForm,
        private val failure: ((errorMessage: String, handleType: Int) -> Unit)?
) : (String, Int) -> Unit {
    override fun invoke(errorMessage: String, handleType: Int) {
        loading.dismiss()
        Toolbox.showErrorDialog(
                form.context,
                errorMessage,
                null,
                null,
                form.context.getString(R.string.ACTION_OK)
        )
        // This call comes after the dialog is shown; with a null failure, handling ends here.
        failure?.invoke(errorMessage, handleType)
    }
}
