/*
 * Writes the returned comment into the booking JSON under "comment", the same key
 * CommentBookingView starts its text from, so a reopened dialog shows the saved text. A null
 * commentBookingDialog is skipped.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import io.ralbetia.utils.Toolbox

/**
 * Success callback for the booking comment: keeps the saved comment on the booking, closes the loading and
 * comment dialogs, then shows the success snackbar.
 */
internal class UpdateCommentSuccess(
    private val loading: androidx.appcompat.app.AlertDialog,
    private val activity: UpcomingRideActivity
) : Function1<String, kotlin.Unit> {
    override fun invoke(comment: String) {
        activity.mBooking.json.put("comment", comment)
        loading.dismiss()
        activity.commentBookingDialog?.dismiss()
        Toolbox.showSuccessSnackBar(activity, null)
    }
}
