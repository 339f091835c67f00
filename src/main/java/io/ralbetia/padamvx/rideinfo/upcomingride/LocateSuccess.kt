/*
 * The Location argument is not used here; closing the loading dialog is the whole effect of this
 * callback.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import android.location.Location

/**
 * The device position was found (PositionManager keeps it as currentLocation): closes the loading
 * dialog.
 */
internal class LocateSuccess(
    private val loading: androidx.appcompat.app.AlertDialog
) : Function1<Location, kotlin.Unit> {
    override fun invoke(location: Location) {
        loading.dismiss()
    }
}
