/*
 * Serves as the two-argument success callback of a booking cancellation. The server message it
 * receives is ignored, and the booking it gets is handed to the activity's
 * showCancellationReasons.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import io.ralbetia.models.backend.PBooking

/**
 * Success callback for cancelling a booking: dismisses the loading dialog, then asks the rider
 * why, with the cancelled booking.
 */
internal class CancelBookingSuccess(
    private val loading: androidx.appcompat.app.AlertDialog,
    private val activity: UpcomingRideActivity
) : Function2<PBooking, String, kotlin.Unit> {
    override fun invoke(booking: PBooking, message: String) {
        loading.dismiss()
        activity.showCancellationReasons(booking)
    }
}
