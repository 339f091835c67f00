/*
 * Checks the seat and personal equipment pages that the home page's search form opens: the counts
 * set on them, the limits on those counts, and what reaches the booking search once Confirm is
 * tapped. Before each test, the parameters are fetched and the main page is built and waited on
 * until its form is filled. openFrom then taps a form field and builds the started page from the
 * very intent the tap produced. The row helpers lay the list out again on every lookup, so each
 * read sees the rows as the last tap rebound them. Each test asserts the shared booking search
 * only before and after Confirm.
 */
package io.ralbetia.padamvx.bookingsearch

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.BackendTest
import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PPassengerProfile.PassengerType
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.personalequipments.PersonalEquipmentActivity
import io.ralbetia.padamvx.bookingsearch.seats.SeatActivity
import io.ralbetia.utils.getTotalEquipments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The search form's seats and personal equipment pages, opened from the home page's form as it opens them. */
class SeatsAndEquipmentTest : BackendTest() {
    /**
     * Read through a getter each time, so it always gives the search the service holds now, even
     * if the service replaces it.
     */
    private val search get() = Ralbetia.bookingSearchService.search
    private lateinit var main: MainActivity

    @Before
    fun openHome() {
        // Parameters come first: the main page fills its form from them, and building it earlier
        // would show an empty form.
        call<Unit> { ok, ko -> ParametersManager.fetch(null, { ok(Unit) }, ko) }.getOrThrow()
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup().get()
        // An empty seat field means the form is not filled yet, so the tests would start before it
        // has its values.
        awaitUntil { main.findViewById<TextView?>(R.id.tv_seats)?.text?.isNotEmpty() == true }
    }

    /** Taps the form's field [field] and opens the page it starts. */
    private fun <T : Activity> openFrom(field: Int, page: Class<T>): T {
        main.findViewById<View>(field).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // Fails early if the tap started some other page, so the build below cannot run on the
        // wrong class.
        assertEquals(page.name, intent.component!!.className)
        return Robolectric.buildActivity(page, intent).setup().get()
    }

    private fun formText(field: Int) = main.findViewById<TextView>(field).text.toString()

    /** The rows of [list], laid out again (a tap rebinds them). */
    private fun Activity.rows(list: Int): List<View> = findViewById<RecyclerView>(list).run {
        // The list gets no real window in tests, so it is measured and laid out at a fixed 1080 by
        // 1920 pixels; without this, childCount could be zero or show rows bound before the last
        // tap.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        (0 until childCount).map { getChildAt(it) }
    }

    /** The row of [list] whose [title] view reads [text]. */
    private fun Activity.row(list: Int, title: Int): (String) -> View = { text -> rows(list).first { it.findViewById<TextView>(title).text == text } }
    /**
     * Each tap looks its row up again through [row], because a tap rebinds the list and a view
     * found earlier may no longer show that title.
     */
    private fun Activity.tap(row: (String) -> View, text: String, button: Int, times: Int = 1) = repeat(times) { row(text).findViewById<View>(button).performClick() }
    private fun value(row: View) = row.findViewById<TextView>(R.id.tv_plus_or_minus_value).text.toString()

    @Test
    fun seatCountsStayWithinTheTerritorysCapsAndReachTheFormOnConfirm() {
        val page = openFrom(R.id.tv_seats, SeatActivity::class.java)
        val seat = page.row(R.id.recycler_passenger_seat, R.id.tv_seat_title)
        val confirm = page.findViewById<View>(R.id.button_validate)
        // The default profile starts with one seat; the baby profile is not offered; access seats are (territory: 8 seats, 2 access).
        assertEquals(listOf("Adult" to "1", "Child" to "0", "Wheelchair seats" to "0"),
            page.rows(R.id.recycler_passenger_seat).map { it.findViewById<TextView>(R.id.tv_seat_title).text.toString() to value(it) })
        assertEquals("From 4 to 17 years old", seat("Child").findViewById<TextView>(R.id.tv_seat_subtitle).text)

        // Adult goes from 1 to 0, which makes the total zero, so Confirm must be disabled.
        page.tap(seat, "Adult", R.id.btn_minus)
        assertFalse(confirm.isEnabled)
        page.tap(seat, "Child", R.id.btn_plus, 2)
        // Three taps on plus leave access seats at 2, since the territory allows no more than two.
        page.tap(seat, "Wheelchair seats", R.id.btn_plus, 3)
        assertEquals("2" to "2", value(seat("Child")) to value(seat("Wheelchair seats")))
        assertTrue(confirm.isEnabled)
        // Nothing reaches the search before Confirm.
        assertEquals(1 to 0, search.requestedStandardSeats to search.requestedAccessSeats)

        confirm.performClick()
        assertTrue(page.isFinishing)
        // The totals add up as 0 adults, 2 children and 2 access seats, which is why the form's
        // seat field reads 4.
        assertEquals(mapOf(PassengerType.ADULT to 0, PassengerType.CHILD to 2, PassengerType.ACCESS to 2),
            search.passengerProfiles.associate { it.passengerType to it.requestedSeat })
        assertEquals("4", formText(R.id.tv_seats))
    }

    @Test
    fun equipmentCountsOfTheBackendsTypesReachTheFormOnConfirm() {
        assertEquals("0", formText(R.id.tv_personal_equipments))
        val page = openFrom(R.id.tv_personal_equipments, PersonalEquipmentActivity::class.java)
        val equipment = page.row(R.id.recyclerView_equipments, R.id.tv_personal_equipment_title)
        assertEquals(listOf("Bike", "Stroller", "Wheelchair"), page.rows(R.id.recyclerView_equipments).map { it.findViewById<TextView>(R.id.tv_personal_equipment_title).text })

        // Two plus taps give Bike 2, and minus on Stroller, which is already at 0, leaves it at 0
        // rather than going negative.
        page.tap(equipment, "Bike", R.id.btn_plus, 2)
        page.tap(equipment, "Stroller", R.id.btn_minus)
        assertEquals("2" to "0", value(equipment("Bike")) to value(equipment("Stroller")))
        // The total on the search is still 0, because the counts only reach it on Confirm.
        assertEquals(0, search.requestedPersonalEquipment.getTotalEquipments())

        page.findViewById<View>(R.id.tv_see_equipment_policy).performClick()
        // The policy link starts an activity whose data is the territory's policy URL.
        assertEquals("https://example.com/valley", shadowOf(page).nextStartedActivity.dataString)

        page.findViewById<View>(R.id.button_validate).performClick()
        assertTrue(page.isFinishing)
        // Every equipment type the backend offers is listed, including those left at 0, and the
        // form shows their total, 2.
        assertEquals(mapOf("Bike" to 2, "Stroller" to 0, "Wheelchair" to 0), search.requestedPersonalEquipment.associate { it.name to it.requestedEquipment })
        assertEquals("2", formText(R.id.tv_personal_equipments))
    }
}
