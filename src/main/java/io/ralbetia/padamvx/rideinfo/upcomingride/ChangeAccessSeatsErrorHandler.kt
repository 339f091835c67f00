/*
 * Error callback taking a message and a code: it hides the loading dialog, then builds an error
 * dialog from the message with an OK button.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

internal class ChangeAccessSeatsErrorHandler(
    private val loading: androidx.appcompat.app.AlertDialog,
    private val activity: UpcomingRideActivity
) : Function2<String, Int, kotlin.Unit> {

    override fun invoke(error: String, errorCode: Int) {
        loading.hide()
        // The dialog returned by Toolbox is shown explicitly here.
        Toolbox.showErrorDialog(
            activity, error,
            negativeButtonText = activity.getString(R.string.ACTION_OK)
        ).show()
    }

}
