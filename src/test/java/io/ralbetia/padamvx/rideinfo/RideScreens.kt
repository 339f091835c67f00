/*
 * Provides shared steps for the ride screen tests: building the main page with navigation data,
 * opening an upcoming ride the way the payment screens hand it over, reading text in error
 * dialogs, and reading bookings back from the backend. errorAfter compares dialogs so that an
 * older error dialog is not mistaken for a new one. The ride-info service is stopped after each
 * test, since nothing else ends it.
 */
package io.ralbetia.padamvx.rideinfo

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import io.ralbetia.api.RidesBase
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.frontend.server.PCustomServer
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.Router
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Base of the ride screens' tests: a rider with bookings made in the stand-in, and the screens opened as the app opens them. */
abstract class RideScreens : RidesBase() {

    /**
     * Data goes under Router.EXTRA_DATA only when given; without data the main page opens its
     * default node.
     */
    fun main(data: HashMap<String, Any>? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).apply { data?.let { putExtra(Router.EXTRA_DATA, it) } }).setup().get()

    /** The upcoming ride, as the payment screens open it: the main page with its node and the booking's JSON. */
    fun openRide(booking: PBooking): UpcomingRideActivity {
        // The booking goes in as JSON text, as the payment screens pass it; the main page reads
        // the node and then starts the ride screen.
        main(hashMapOf("extra-navigation-data" to Nodes.ACTIVITY_CURRENTRIDE, "extra-booking" to booking.json.toString()))
        return Robolectric.buildActivity(UpcomingRideActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /** The message of the error dialog shown last. */
    fun error(): String = text(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_error_message)

    /** The error shown after [action]. */
    fun errorAfter(action: () -> Unit): String {
        // The dialog shown before the action is kept, so that the wait below only accepts a newer
        // one.
        val before = ShadowDialog.getLatestDialog()
        action()
        // It waits for a dialog that is different from the one kept and has an error message,
        // because the newest dialog might still be the old error or a loading dialog.
        awaitUntil { ShadowDialog.getLatestDialog().let { it !== before && it.findViewById<View>(R.id.tv_error_message) != null } }
        return error()
    }

    fun clickErrorOk() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_negative).performClick()

    /** The booking as the stand-in keeps it now. */
    fun stored(booking: PBooking): PBooking =
        call<List<PBooking>> { ok, ko -> Ralbetia.api.getCancelledBookings(0, { c -> Ralbetia.api.getNextBookings(0, { n -> ok(c + n) }, ko) }, ko) }
            .getOrThrow().first { it.id == booking.id }

    /** The app's server setting pointed at an address where nothing answers. */
    fun serverDown() {
        // Later API calls go to this server, so both loads and sends fail with an error.
        Ralbetia.serverService.currentServer = PCustomServer("down", "http://127.0.0.1:9")
    }

    /** The screens are not destroyed: the ride-info service is stopped so that no late answer reaches the next test. */
    @After
    fun stopRideInfo() = Ralbetia.rideInfoService.stop()

    /**
     * Runs the main looper once, unlike PayBase's idle, which waits between several passes.
     */
    fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()
}
