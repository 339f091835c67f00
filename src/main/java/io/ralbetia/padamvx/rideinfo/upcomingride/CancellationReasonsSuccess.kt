/*
 * Written as a one-argument callback object that holds the loading dialog, the activity and the
 * booking. The reasons list that arrives later can then be paired with the booking it was fetched
 * for.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import io.ralbetia.models.backend.PBooking

/**
 * Success callback for loading the cancellation reasons: dismisses the loading dialog, then opens
 * the reason dialog for the cancelled booking.
 */
internal class CancellationReasonsSuccess(
    private val loading: androidx.appcompat.app.AlertDialog,
    private val activity: UpcomingRideActivity,
    private val booking: PBooking
) : Function1<List<String>, kotlin.Unit> {
    override fun invoke(reasons: List<String>) {
        loading.dismiss()
        activity.initCancellationReasonsDialog(booking, reasons)
    }
}
