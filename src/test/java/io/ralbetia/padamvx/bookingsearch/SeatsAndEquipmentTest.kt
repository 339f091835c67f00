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
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.ActivityNavigationNode
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.utils.getTotalEquipments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The search form's seats and personal equipment pages, opened by their nodes as the form opens them. */
class SeatsAndEquipmentTest : BackendTest() {
    private val search get() = Ralbetia.bookingSearchService.search

    @Before
    fun loadTheSearchForm() {
        call<Unit> { ok, ko -> ParametersManager.fetch(null, { ok(Unit) }, ko) }.getOrThrow()
        val territory = ParametersManager.currentTerritoryParams.id
        // What the search form loads: the enabled passenger profiles, and the equipment types.
        search.passengerProfiles = call { ok, ko -> Ralbetia.api.getAllPassengerProfiles(territory, true, ok, ko) }.getOrThrow()
        search.setRequestedPersonalEquipment(call { ok, ko -> Ralbetia.api.getAllPersonalEquipmentTypes(territory, ok, ko) }.getOrThrow())
    }

    private fun open(node: ActivityNavigationNode): Activity =
        Robolectric.buildActivity(node.activityClass, Intent(RuntimeEnvironment.getApplication(), node.activityClass)).setup().get()

    /** The rows of [list], laid out again (a tap rebinds them). */
    private fun Activity.rows(list: Int): List<View> = findViewById<RecyclerView>(list).run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        (0 until childCount).map { getChildAt(it) }
    }

    /** The row of [list] whose [title] view reads [text]. */
    private fun Activity.row(list: Int, title: Int): (String) -> View = { text -> rows(list).first { it.findViewById<TextView>(title).text == text } }

    private fun Activity.seat(text: String) = row(R.id.recycler_passenger_seat, R.id.tv_seat_title)(text)
    private fun Activity.tapSeat(text: String, button: Int, times: Int = 1) = repeat(times) { seat(text).findViewById<View>(button).performClick() }
    private fun Activity.value(row: View) = row.findViewById<TextView>(R.id.tv_plus_or_minus_value).text.toString()

    @Test
    fun seatCountsStayWithinTheTerritorysCapsAndReachTheSearchOnConfirm() {
        val page = open(Nodes.seatsSelectionPage)
        val confirm = page.findViewById<View>(R.id.button_validate)
        // The default profile starts with one seat; the baby profile is not offered; access seats are (territory: 8 seats, 2 access).
        assertEquals(listOf("Adult" to "1", "Child" to "0", "Wheelchair seats" to "0"),
            page.rows(R.id.recycler_passenger_seat).map { it.findViewById<TextView>(R.id.tv_seat_title).text.toString() to page.value(it) })
        assertEquals("From 4 to 17 years old", page.seat("Child").findViewById<TextView>(R.id.tv_seat_subtitle).text)

        page.tapSeat("Adult", R.id.btn_minus)
        assertFalse(confirm.isEnabled)
        page.tapSeat("Child", R.id.btn_plus, 2)
        page.tapSeat("Wheelchair seats", R.id.btn_plus, 3)
        assertTrue(confirm.isEnabled)
        // Nothing reaches the search before Confirm.
        assertEquals(1 to 0, search.requestedStandardSeats to search.requestedAccessSeats)

        confirm.performClick()
        assertTrue(page.isFinishing)
        assertEquals(2 to 2, search.requestedStandardSeats to search.requestedAccessSeats)
        assertEquals(mapOf(PassengerType.ADULT to 0, PassengerType.CHILD to 2, PassengerType.ACCESS to 2),
            search.passengerProfiles.associate { it.passengerType to it.requestedSeat })
    }

    @Test
    fun equipmentCountsOfTheBackendsTypesReachTheSearchOnConfirm() {
        val page = open(Nodes.personalEquipmentsSelectionPage)
        val equipment = page.row(R.id.recyclerView_equipments, R.id.tv_personal_equipment_title)
        assertEquals(listOf("Bike", "Stroller", "Wheelchair"), page.rows(R.id.recyclerView_equipments).map { it.findViewById<TextView>(R.id.tv_personal_equipment_title).text })

        repeat(2) { equipment("Bike").findViewById<View>(R.id.btn_plus).performClick() }
        equipment("Stroller").findViewById<View>(R.id.btn_minus).performClick()
        assertEquals("2" to "0", page.value(equipment("Bike")) to page.value(equipment("Stroller")))
        assertEquals(0, search.requestedPersonalEquipment.getTotalEquipments())

        page.findViewById<View>(R.id.tv_see_equipment_policy).performClick()
        assertEquals("https://example.com/valley", shadowOf(page).nextStartedActivity.dataString)

        page.findViewById<View>(R.id.button_validate).performClick()
        assertTrue(page.isFinishing)
        assertEquals(mapOf("Bike" to 2, "Stroller" to 0, "Wheelchair" to 0), search.requestedPersonalEquipment.associate { it.name to it.requestedEquipment })
    }
}
