package io.ralbetia.padamvx.rideinfo.upcomingride

import io.ralbetia.utils.Toolbox

/**
 * Success callback for the booking comment: keeps [comment] on the booking, closes the loading and comment
 * dialogs, then shows the server's message.
 */
internal class UpdateCommentSuccess(
    private val loading: androidx.appcompat.app.AlertDialog,
    private val activity: UpcomingRideActivity,
    private val comment: String
) : Function1<String, kotlin.Unit> {
    override fun invoke(message: String) {
        activity.mBooking.json.put("comment", comment)
        loading.dismiss()
        activity.commentBookingDialog?.dismiss()
        Toolbox.showSuccessSnackBar(activity, message)
    }
}
