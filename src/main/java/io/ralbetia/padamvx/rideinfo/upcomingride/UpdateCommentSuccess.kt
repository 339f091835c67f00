package io.ralbetia.padamvx.rideinfo.upcomingride

import io.ralbetia.utils.Toolbox

/**
 * Success callback for the booking comment: closes the loading and comment dialogs, then shows the
 * server's message.
 */
internal class UpdateCommentSuccess(
    private val loading: androidx.appcompat.app.AlertDialog,
    private val activity: UpcomingRideActivity
) : Function1<String, kotlin.Unit> {
    override fun invoke(message: String) {
        loading.dismiss()
        activity.commentBookingDialog?.dismiss()
        Toolbox.showSuccessSnackBar(activity, message)
    }
}
