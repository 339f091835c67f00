/*
 * Takes the server's message as its only argument and gives it to the snackbar unchanged. finish
 * runs last, after the loading dialog is closed and the snackbar call is made.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import io.ralbetia.utils.Toolbox

/**
 * Success callback for sending the cancellation reason: dismisses the loading dialog, shows the
 * server's message and closes the screen of the cancelled ride.
 */
internal class SetCancellationReasonSuccess(
    private val loading: androidx.appcompat.app.AlertDialog,
    private val activity: UpcomingRideActivity
) : Function1<String, kotlin.Unit> {
    override fun invoke(message: String) {
        loading.dismiss()
        Toolbox.showSuccessSnackBar(activity, message)
        activity.finish()
    }
}
