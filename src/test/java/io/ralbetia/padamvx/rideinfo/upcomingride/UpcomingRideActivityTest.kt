/*
 * Drives the upcoming-ride screen: each test books a ride, opens it with openRide and then acts on
 * it. Most tests first call live, so every later step runs on a screen whose live info has
 * arrived. The tests cover the stop, seat and live texts with the map markers, a ride that is
 * over, an unknown booking, commenting, calling the driver, changing seats and passengers,
 * changing the date, and cancelling with or without a reason. What the screen sent is confirmed by
 * reading the booking back through stored.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PPassenger
import io.ralbetia.models.backend.PPassengerProfile.PassengerType.ADULT
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.rideinfo.RideScreens
import io.ralbetia.padamvx.rideinfo.paymentinvoice.BookingPaymentInvoiceActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDateSearchActivity
import io.ralbetia.padamvx.utils.map.MapFragment
import io.ralbetia.padamvx.utils.map.MarkerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.DateFormat
import java.time.Duration

class UpcomingRideActivityTest : RideScreens() {

    /**
     * Blocks until the live-info text view is non-empty, which these tests take as the sign that
     * the screen has its live data.
     */
    private fun live(ride: UpcomingRideActivity) = awaitUntil { text(ride.window.decorView, R.id.tv_live_info).isNotEmpty() }

    @Test
    fun showsTheBookingsStopsTimeAndLiveInfo() {
        // The booking validated here, before the rider's own, is the one the vehicle serves first;
        // it produces the "1 stop(s) before yours" text and the single Hospital stop marker below.
        validate(search(at(1, 8, 45), from = 3, to = 2).getOrThrow()).getOrThrow()
        val booking = book(1, 9, seats = 2)
        val ride = openRide(booking)
        live(ride)
        val view = ride.window.decorView
        // The expected pickup time uses the default locale's short time pattern, so the assertion
        // follows the device locale.
        val time = DateFormat.getTimeInstance(DateFormat.SHORT).format(booking.pickupTime)
        assertEquals("Pickup at Town Hall, $time", text(view, R.id.tv_pickup))
        assertEquals("Drop-off at Railway Station", text(view, R.id.tv_dropoff))
        assertEquals("2 standard seat(s), 0 access seat(s)", text(view, R.id.tv_seats))
        // The details sheet stands on the screen, down to its last action.
        val last = ride.findViewById<View>(R.id.btn_location)
        // getLocationInWindow fills the array with x then y, so index 1 is the top edge; the
        // button is fully on screen when that top plus its height fits within the decor view's
        // height.
        val top = IntArray(2).also { last.getLocationInWindow(it) }[1]
        assertTrue(top >= 0 && top + last.height <= view.height)
        // The vehicle serves the Hospital stop first: it is where the bus is shown.
        assertEquals("1 stop(s) before yours, 0 personal equipment(s)", text(view, R.id.tv_live_info))
        val map = (ride.supportFragmentManager.findFragmentById(R.id.map) as MapFragment).mapView!!
        assertEquals(listOf("Hospital"), map.markers.filter { it.kind == MarkerType.STOP.name }.map { it.title })
        // single fails unless exactly one BUS marker exists; its latitude is compared with a
        // tolerance of 1e-6.
        assertEquals(45.7520, map.markers.single { it.kind == MarkerType.BUS.name }.position.latitude, 1e-6)
        // The live info is read again every 30 s: a stop booked meanwhile shows.
        validate(search(at(1, 8, 30), from = 4, to = 2).getOrThrow()).getOrThrow()
        // Advancing the main looper by 30 seconds runs the pending refresh; awaitUntil then waits
        // for the count to become 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        awaitUntil { text(view, R.id.tv_live_info).startsWith("2 stop(s)") }
    }

    @Test
    fun aRideThatIsOverShowsTheRateViewAnotherFailureAnErrorWhoseOkFinishes() {
        // The booking from book(-1, 9) is one the screen treats as over: the rate block appears
        // and the comment button is hidden.
        val over = openRide(book(-1, 9))
        awaitUntil { over.findViewById<View>(R.id.block_rate).visibility == View.VISIBLE }
        assertEquals(View.GONE, over.findViewById<View>(R.id.btn_comment).visibility)

        // A real booking's JSON with its id changed to one the backend does not hold, so loading
        // it fails.
        val other = PBooking(book().json.put("id", 9999))
        // lateinit because the activity is assigned inside the errorAfter lambda and read only
        // after it returns.
        lateinit var unknown: UpcomingRideActivity
        assertEquals("Unknown booking 9999", errorAfter { unknown = openRide(other) })
        clickErrorOk()
        // Pressing OK on the error dialog is what finishes the screen.
        assertTrue(unknown.isFinishing)
    }

    @Test
    fun commentsTheBookingAndShowsAFailure() {
        val booking = book()
        val ride = openRide(booking)
        live(ride)
        // Opens the comment dialog, types the text and confirms; each step looks up the newest
        // dialog again.
        fun comment(text: String) {
            ride.findViewById<View>(R.id.btn_comment).performClick()
            ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edit_comment).setText(text)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        }
        comment("Blue door")
        // The saved comment is checked on the backend first, then the dialog must have closed.
        awaitUntil { stored(booking).json.optString("comment") == "Blue door" }
        awaitUntil { ride.commentBookingDialog?.isShowing == false }
        // The comment opens again with the saved text.
        ride.findViewById<View>(R.id.btn_comment).performClick()
        assertEquals("Blue door", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edit_comment)!!.text.toString())

        // With the server down the same flow must show a non-empty error, and the dialog is still
        // closed afterwards.
        serverDown()
        assertTrue(errorAfter { comment("Red door") }.isNotEmpty())
        assertEquals(false, ride.commentBookingDialog?.isShowing)
    }

    @Test
    fun callsTheDriver() {
        val ride = openRide(book())
        live(ride)
        ride.findViewById<View>(R.id.btn_call_driver).performClick()
        // The dial intent is started only after the dialog's positive button; idle lets the
        // click's work run.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val dial = shadowOf(app).nextStartedActivity
        // schemeSpecificPart drops the tel scheme of the data URI, leaving only the number.
        assertEquals(Intent.ACTION_DIAL to "+33612345678", dial.action to dial.data!!.schemeSpecificPart)
    }

    @Test
    fun changesSeatsAndPassengersRefusingTheSameCountsAndNoSeat() {
        val search = search(at(1, 9), seats = 2).getOrThrow()
        // Two passenger profiles are attached to the search before it is validated; the edit
        // dialog below starts from them.
        call<Unit> { ok, ko -> Ralbetia.api.createSearchRequestPassengers(search.info.id, listOf(profile(1, 1), profile(2, 1)), { ok(Unit) }, ko) }.getOrThrow()
        val booking = validate(search).getOrThrow()
        val ride = openRide(booking)
        live(ride)
        lateinit var rows: RecyclerView
        fun edit() {
            shadowOf(ride).clickMenuItem(R.id.action_change_passenger)
            // The dialog's recycler is filled asynchronously; three child rows, adult, child and
            // access, mean it is ready.
            awaitUntil { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recycler_passenger_seat)?.childCount == 3 }
            rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_passenger_seat)
        }
        fun tap(row: Int, button: Int) {
            rows.getChildAt(row).findViewById<View>(button).performClick()
            idle()
        }
        fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        fun passengers() = call<List<PPassenger>> { ok, ko -> Ralbetia.api.getAllBookingPassenger(booking.id, ok, ko) }.getOrThrow()

        // Rows: adult 1, child 1, access 0.
        edit()
        // Confirming the counts unchanged is refused with the same-counts message.
        assertEquals(ride.getString(R.string.FLOW_HELPER_FAILURE_SAME_PASSENGERS_SEATS), errorAfter { confirm() })
        edit()
        // Lowering adult and child from 1 to 0 leaves no seat at all, refused with the fill-seats
        // message.
        tap(0, R.id.btn_minus); tap(1, R.id.btn_minus)
        assertEquals(ride.getString(R.string.FLOW_HELPER_FAILURE_FILL_PASSENGER_SEATS), errorAfter { confirm() })

        edit()
        // Adult 1 to 2, child 1 to 0, access 0 to 1: the screen then shows 2 standard and 1 access
        // seat, the booking has two ADULT passengers, and it stores requestedSeats 3 (2 + 1) with
        // 1 access seat.
        tap(0, R.id.btn_plus); tap(1, R.id.btn_minus); tap(2, R.id.btn_plus)
        confirm()
        awaitUntil { text(ride.window.decorView, R.id.tv_seats) == "2 standard seat(s), 1 access seat(s)" }
        assertEquals(listOf(ADULT, ADULT), passengers().map { it.passengerType })
        val stored = stored(booking)
        assertEquals(3 to 1, stored.requestedSeats to stored.accessExtraSeat.requestedAccessSeats)
        // The payment information opens the booking as it is now.
        ride.findViewById<View>(R.id.btn_payment_info).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(BookingPaymentInvoiceActivity::class.java.name, intent.component!!.className)
        // requestedSeats 3 in the started intent shows it carries the changed booking, not the one
        // the screen was opened with.
        assertEquals(3, ((intent.getSerializableExtra("extra-hashmap") as HashMap<*, *>)["extra-booking"] as PBooking).requestedSeats)
        // With access seats booked, the same counts are still refused.
        edit()
        // The dialog now opens at adult 2, child 0, access 1, and confirming those counts
        // unchanged is refused again.
        assertEquals(ride.getString(R.string.FLOW_HELPER_FAILURE_SAME_PASSENGERS_SEATS), errorAfter { confirm() })
    }

    @Test
    fun changeDateOpensItsNodeWithTheBooking() {
        val booking = book()
        val ride = openRide(booking)
        live(ride)
        shadowOf(ride).clickMenuItem(R.id.action_change_booking)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ChangeBookingDateSearchActivity::class.java.name, intent.component!!.className)
        // The date-change screen gets the booking under extra-booking inside the extra-hashmap
        // extra; only its id is compared.
        assertEquals(booking.id, ((intent.getSerializableExtra("extra-hashmap") as HashMap<*, *>)["extra-booking"] as PBooking).id)
    }

    @Test
    fun cancelsTheBookingThenSendsAReasonAndCommentOrIgnores() {
        // Opens the ride, picks cancel, presses the dialog's negative button and waits for the
        // reasons dialog; the booking must already be CANCELLED before any reason is sent.
        fun cancel(booking: PBooking): UpcomingRideActivity {
            val ride = openRide(booking)
            live(ride)
            shadowOf(ride).clickMenuItem(R.id.action_cancel_booking)
            dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            awaitUntil { dialog().findViewById<RadioGroup>(R.id.group_reasons) != null }
            assertEquals("CANCELLED", stored(booking).json.getString("status"))
            return ride
        }
        val booking = book()
        val ride = cancel(booking)
        val reasons = dialog().findViewById<RadioGroup>(R.id.group_reasons)!!
        // Four reasons are offered; the second one is stored as the cancellation_reason text
        // asserted below.
        assertEquals(4, reasons.childCount)
        (reasons.getChildAt(1) as RadioButton).performClick()
        dialog().findViewById<EditText>(R.id.edit_comment)!!.setText("Going by bike")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitUntil { ride.isFinishing }
        val stored = stored(booking).json
        assertEquals("I found another way" to "Going by bike", stored.getString("cancellation_reason") to stored.getString("cancellation_comment"))

        val other = book(2)
        val ignored = cancel(other)
        // Leaving the reasons dialog by its negative button still finishes the screen but stores
        // no reason.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(ignored.isFinishing)
        assertTrue(stored(other).json.isNull("cancellation_reason"))
    }
}
