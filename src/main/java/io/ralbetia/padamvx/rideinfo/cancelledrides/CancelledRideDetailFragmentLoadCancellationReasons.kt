/*
 * Error callback for a CancelledRideDetailFragment. It dismisses the loading dialog when one was
 * given, then shows the error message in a dialog with an OK button.
 */
package io.ralbetia.padamvx.rideinfo.cancelledrides

import androidx.appcompat.app.AlertDialog

import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

internal class CancelledRideDetailFragmentLoadCancellationReasons(
    private val loading: AlertDialog?,
    private val fragment: CancelledRideDetailFragment
) : (String, Int) -> Unit {
    override fun invoke(errorMessage: String, handleType: Int) {
        loading?.dismiss()
        // A fragment that is not attached returns a null context, and then no dialog is shown.
        fragment.context?.let {
            Toolbox.showErrorDialog(
                it,
                errorMessage,
                null,
                null,
                it.getString(R.string.ACTION_OK)
            )
        }
    }
}
