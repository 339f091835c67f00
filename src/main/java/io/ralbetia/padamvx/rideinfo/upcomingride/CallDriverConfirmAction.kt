/*
 * A no-argument callback object: each invoke starts, from the given activity, the dial intent that
 * Toolbox builds for the stored phone number.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import android.app.Activity
import io.ralbetia.utils.Toolbox

/**
 * Confirmed "call the driver": opens the dialer on the driver's number.
 */
internal class CallDriverConfirmAction(
    private val phoneNumber: String,
    private val activity: Activity
) : Function0<kotlin.Unit> {
    override fun invoke() {
        activity.startActivity(Toolbox.getDialIntent(phoneNumber))
    }
}
