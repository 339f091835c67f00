/*
 * Covers the detail page of a cancelled ride: it loads the cancellation reasons, sends one with a
 * comment, and shows errors when a load or a send fails. A booking is created and cancelled
 * through the API, then opened on the main page through the cancelled ride node. send waits until
 * the reasons are loaded before picking one. The result is checked by reading the booking back
 * with stored.
 */
package io.ralbetia.padamvx.rideinfo.cancelledrides

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PBooking
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.navigateTo
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.rideinfo.RideScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CancelledRideDetailFragmentTest : RideScreens() {

    /** The cancelled ride's node, opened on the main page with the booking. */
    private fun open(booking: PBooking): MainActivity = main().apply {
        // The booking is passed as an object here, not as the JSON text the upcoming ride screen
        // receives.
        navigateTo(Nodes.cancelledDetailRide, hashMapOf("extra-booking" to booking))
        idle()
    }

    /**
     * Returns the booking as it was before the cancel; only its id is used later, so it does not
     * matter that the cancel's result is dropped.
     */
    private fun cancelled(): PBooking = book().also { b ->
        call<PBooking> { ok, ko -> Ralbetia.api.cancelBooking(b.id, { c, _ -> ok(c) }, ko) }.getOrThrow()
    }

    private fun send(main: MainActivity, comment: String) {
        // The reasons load asynchronously, so the radio group is empty until all four are there.
        awaitUntil { main.findViewById<RadioGroup>(R.id.group_reasons)?.childCount == 4 }
        (main.findViewById<RadioGroup>(R.id.group_reasons).getChildAt(2) as RadioButton).performClick()
        main.findViewById<EditText>(R.id.edit_comment).setText(comment)
        main.findViewById<View>(R.id.btn_send).performClick()
    }

    @Test
    fun loadsTheReasonsAndSendsOneWithAComment() {
        val booking = cancelled()
        val main = open(booking)
        assertEquals("Pickup at Town Hall", text(main.window.decorView, R.id.tv_cancelled_pickup).substringBefore(","))
        send(main, "Too late for work")
        // The send button is hidden once the reason has been accepted.
        awaitUntil { !main.findViewById<View>(R.id.btn_send).isShown }
        val stored = stored(booking).json
        // The label of the chosen reason and the comment are both stored on the booking.
        assertEquals("The ride is too late" to "Too late for work", stored.getString("cancellation_reason") to stored.getString("cancellation_comment"))
    }

    @Test
    fun aFailingSendOrLoadShowsTheError() {
        // The stand-in takes a reason only for a cancelled ride.
        val notCancelled = open(book())
        assertEquals("Only a cancelled ride takes a cancellation reason", errorAfter { send(notCancelled, "Not cancelled") })

        val booking = cancelled()
        serverDown()
        lateinit var main: MainActivity
        assertTrue(errorAfter { main = open(booking) }.isNotEmpty())
        // A missing radio group counts as zero reasons, so the check holds whether or not the
        // group was created.
        assertEquals(0, main.findViewById<RadioGroup>(R.id.group_reasons)?.childCount ?: 0)
    }
}
