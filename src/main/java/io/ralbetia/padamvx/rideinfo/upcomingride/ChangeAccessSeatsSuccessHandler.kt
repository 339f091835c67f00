/*
 * Success callback that hides the loading dialog, shows the message as a success snackbar and
 * swaps the activity's booking for the returned one.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import io.ralbetia.models.backend.PBooking
import io.ralbetia.utils.Toolbox

internal class ChangeAccessSeatsSuccessHandler(
    private val loading: androidx.appcompat.app.AlertDialog,
    private val activity: UpcomingRideActivity
) : Function2<PBooking, String, kotlin.Unit> {

    override fun invoke(booking: PBooking, message: String) {
        loading.hide()
        Toolbox.showSuccessSnackBar(activity, message)

        val oldBooking = activity.mBooking
        // The returned booking's equipment count is replaced by the previous booking's value.
        booking.personalEquipmentsCount = oldBooking.personalEquipmentsCount
        activity.mBooking = booking
        // Safe call: the seat-change dialog may never have been created.
        activity.changeBookingSeatDialog?.hide()

        activity.upcomingRideBottomSheet.updatePassengerSeatsInfo(booking)
    }

}
