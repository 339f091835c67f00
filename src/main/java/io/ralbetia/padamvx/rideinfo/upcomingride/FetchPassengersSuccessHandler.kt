/*
 * Success callback that dismisses the loading dialog and hands the fetched passenger list to the
 * activity's seat-change display.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import io.ralbetia.models.backend.PPassenger

internal class FetchPassengersSuccessHandler(
    private val loading: androidx.appcompat.app.AlertDialog,
    private val activity: UpcomingRideActivity
) : Function1<List<PPassenger>, kotlin.Unit> {

    override fun invoke(passengers: List<PPassenger>) {
        loading.dismiss()
        activity.showChangeBookingPassengerSeats(passengers)
    }

}
