/*
 * Error callback that dismisses the loading dialog, then passes the error message to
 * Toolbox.showErrorDialog with the localized OK text as its negative button.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

internal class SetCancellationReasonErrorHandler(
    private val loading: androidx.appcompat.app.AlertDialog,
    private val activity: UpcomingRideActivity
) : Function2<String, Int, kotlin.Unit> {
    override fun invoke(error: String, errorCode: Int) {
        loading.dismiss()
        Toolbox.showErrorDialog(activity, error, negativeButtonText = activity.getString(R.string.ACTION_OK))
    }
}
