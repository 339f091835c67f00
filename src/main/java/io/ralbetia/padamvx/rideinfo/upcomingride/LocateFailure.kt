/*
 * A one-argument failure callback: it closes the loading dialog first, then passes the error
 * string to a Toolbox error dialog whose negative button reads OK.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

/**
 * The device position could not be found: closes the loading dialog and shows why.
 */
internal class LocateFailure(
    private val loading: androidx.appcompat.app.AlertDialog,
    private val activity: UpcomingRideActivity
) : Function1<String, kotlin.Unit> {
    override fun invoke(error: String) {
        loading.dismiss()
        Toolbox.showErrorDialog(activity, error, negativeButtonText = activity.getString(R.string.ACTION_OK))
    }
}
