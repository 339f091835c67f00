/*
 * Opens MainActivity on its home search after fetching the default territory's parameters, then
 * works the form, the search results and the booking through its views. Place fields open
 * SearchAutocompleteActivity for a result, and the date field opens SearchDateTimePickerActivity;
 * the tests build those activities from the started intents and feed their results back. search
 * sets the places and date directly on Ralbetia.bookingSearchService and presses the search
 * button. rows lays out the result list so that its rows exist as children. Booking checks that a
 * guest is asked to sign in first, and that the second proposition alone is passed to
 * PayRideActivity. It also checks that booking the same seat again is refused.
 */
package io.ralbetia.padamvx.bookingsearch

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.ralbetia.BackendTest
import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import io.ralbetia.padamvx.bookingsearch.dateandtime.SearchDateTimePickerActivity
import io.ralbetia.padamvx.map.assistancemap.HelpWebviewActivity
import io.ralbetia.padamvx.payment.payride.PayRideActivity
import io.ralbetia.services.RequestType
import io.ralbetia.utils.DateFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** The home page (MapSearchFragment, as MainActivity opens it): the search form, the search and the booking of a proposition. */
class MapSearchFragmentTest : BackendTest() {
    /**
     * Set again in openHome before each test, so no state of the activity carries over between
     * tests.
     */
    private lateinit var main: MainActivity

    @Before
    fun openHome() {
        // A null key fetches the default territory's parameters before the activity is built, so
        // the form reads them when it opens.
        call<Unit> { ok, ko -> ParametersManager.fetch(null, { ok(Unit) }, ko) }.getOrThrow()
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        // A non-empty seats label is taken as the sign that the form is filled and ready.
        awaitUntil { main.findViewById<TextView?>(R.id.tv_seats)?.text?.isNotEmpty() == true }
    }

    private fun <T : View> view(id: Int): T = main.findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()
    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
     */
    private fun shown(id: Int) = view<View>(id).visibility == View.VISIBLE

    /** Tomorrow at [hour]:[minute] UTC (the stand-in's vehicles run 06:00 to 21:00 UTC). */
    private fun tomorrow(hour: Int, minute: Int): Date = Calendar.getInstance(TimeZone.getTimeZone("UTC")).run {
        // The day is added first and the time set after, so tomorrow(8, 5) gives 08:05:00.000 UTC
        // of the next day, whatever the current time.
        add(Calendar.DAY_OF_YEAR, 1)
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        time
    }

    /** Picks the first stop found for [typed] in the place search that the field [fieldId] opens. */
    private fun pickPlace(fieldId: Int, typed: String) {
        view<View>(fieldId).performClick()
        // The click starts the place search for a result. Its intent is kept so the result can be
        // returned to the same request below.
        val request = shadowOf(main).nextStartedActivityForResult
        val search = Robolectric.buildActivity(SearchAutocompleteActivity::class.java, request.intent).setup().get()
        search.findViewById<EditText>(R.id.et_search_place).setText(typed)
        val list = search.findViewById<ListView>(R.id.list_places)
        // Waits until exactly one place is listed, so [typed] must match a single stop.
        awaitUntil { list.adapter.count == 1 }
        list.performItemClick(null, 0, 0)
        // receiveResult hands the search's result code and intent back to main, as the system
        // would when the search finishes.
        shadowOf(main).receiveResult(request.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
    }

    /** The search between two stops tomorrow at 08:05 (UTC), as the form sets it, then the search button. */
    private fun search(from: String, to: String) {
        val service = Ralbetia.bookingSearchService
        // The places are set through the service's setters, not through the form's fields, using
        // the first stop found for each text.
        service.setDeparture(call<ArrayList<io.ralbetia.models.backend.PNode>> { ok, ko -> Ralbetia.api.searchNodes(from, success = ok, failure = ko) }.getOrThrow()[0])
        service.setDestination(call<ArrayList<io.ralbetia.models.backend.PNode>> { ok, ko -> Ralbetia.api.searchNodes(to, success = ok, failure = ko) }.getOrThrow()[0])
        service.setRequestType(RequestType.SCHEDULED)
        // A scheduled search on the single date tomorrow(8, 5).
        service.setDates(listOf(tomorrow(8, 5)))
        view<View>(R.id.btn_search).performClick()
    }

    private fun rows(): List<View> {
        val list = view<RecyclerView>(R.id.list_propositions)
        // A RecyclerView creates its rows only once measured and laid out. A 10000-pixel height
        // leaves room for every row here, so childCount covers them all.
        list.measure(0, 0); list.layout(0, 0, 1000, 10000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun theFormTakesPlacesADateAndAnHourAndSwapsThePlaces() {
        pickPlace(R.id.tv_search_from, "hall")
        assertEquals("Town Hall", text(R.id.tv_search_from))
        // The search button stays hidden while the destination is missing.
        assertTrue(!shown(R.id.btn_search))
        pickPlace(R.id.tv_search_to, "station")
        assertEquals("Railway Station", text(R.id.tv_search_to))

        view<View>(R.id.tv_calendar).performClick()
        val picker = Robolectric.buildActivity(SearchDateTimePickerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // This day is in the default time zone, unlike tomorrow(), which uses UTC.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
        picker.findViewById<DatePicker>(R.id.date_picker).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        picker.findViewById<TimePicker>(R.id.time_picker).apply { hour = 9; minute = 30 }
        picker.findViewById<RadioButton>(R.id.rb_arrival).isChecked = true
        picker.findViewById<Button>(R.id.btn_confirm_date).performClick()
        // day is reused with 09:30 set; its seconds remain from now, but the short time format
        // below doesn't show them.
        val chosen = day.apply { set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 30) }.time
        // The arrival option changes the label to "Arrival at" followed by the short time.
        assertEquals("${DateFormatter.formatDateWithoutYear(chosen)}. Arrival at ${DateFormatter.formatTime(chosen, DateFormat.SHORT)}", text(R.id.tv_calendar))
        assertTrue(shown(R.id.btn_search))

        view<View>(R.id.btn_swap_positions).performClick()
        // Swapping exchanges the two fields' texts.
        assertEquals("Railway Station" to "Town Hall", text(R.id.tv_search_from) to text(R.id.tv_search_to))
    }

    @Test
    fun theSearchListsTheOnDemandAndFixedLineRidesFoundOrItsError() {
        search("hall", "station")
        awaitUntil { rows().isNotEmpty() }
        val rows = rows()
        // The stand-in's vehicles every quarter of an hour from 08:05, then line 1's trips at 08:06 and 08:36.
        val times = listOf(tomorrow(8, 15), tomorrow(8, 30), tomorrow(8, 45)).map { DateFormatter.formatTime(it, DateFormat.SHORT) }
        // The first three rows are on-demand, and their time is the first child of
        // block_pickup_place.
        assertEquals(times, rows.take(3).map { (it.findViewById<ViewGroup>(R.id.block_pickup_place).getChildAt(0) as TextView).text.toString() })
        // The rows after the third are the fixed line trips, in pickup order.
        assertEquals(listOf(tomorrow(8, 6), tomorrow(8, 36)).map { DateFormatter.formatTime(it, DateFormat.SHORT) },
            rows.drop(3).map { it.findViewById<TextView>(R.id.tv_fixed_line_proposition_departure_datetime).text.toString() })
        assertEquals("1", rows[3].findViewById<TextView>(R.id.tv_fixed_line_proposition_line_information).text.toString())
        // An on-demand row is readable: the stop's name stands after its time, and the tags apart from each other.
        fun left(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[0]
        val pickup = rows[0].findViewById<ViewGroup>(R.id.block_pickup_place)
        // The stop's name starts at or after the end of the time, so the two don't overlap.
        assertTrue(left(pickup.getChildAt(1)) >= left(pickup.getChildAt(0)) + pickup.getChildAt(0).width)
        // The first child of each tag item is its label.
        val tags = rows[0].findViewById<RecyclerView>(R.id.list_tags).let { list -> (0 until list.childCount).map { (list.getChildAt(it) as ViewGroup).getChildAt(0) } }
        assertTrue(tags.size > 1)
        // Each tag starts strictly after the previous one ends, so neighbours never touch.
        tags.zipWithNext { a, b -> assertTrue(left(b) > left(a) + a.width) }

        // Only line 2 goes from the town hall to the north hills: that trip can't be booked (745), "know more" explains.
        search("hall", "north park")
        // The search shows an error in place of results.
        awaitUntil { errorShown()?.startsWith("No on-demand ride") == true }
        assertTrue(rows().isEmpty())
        // The dialog's button, labelled "Know more", opens HelpWebviewActivity with the
        // territory's help address in its extra-hashmap.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_positive).apply { assertEquals("Know more", text) }.performClick()
        val help = shadowOf(main).nextStartedActivity
        assertEquals(HelpWebviewActivity::class.java.name, help.component!!.className)
        assertEquals("https://example.com/valley", (help.getSerializableExtra("extra-hashmap") as HashMap<*, *>)["extra-url"])
    }

    @Test
    fun bookingAPropositionAddsItsPassengersAndOpensItsValidation() {
        search("hall", "station")
        awaitUntil { rows().isNotEmpty() }
        fun book() {
            // The row is selected first, and then its book button is pressed. rows() is read again
            // each time, since the list may have rebound its rows in between.
            rows()[1].performClick()
            rows()[1].findViewById<View>(R.id.btn_ride_proposition_book).performClick()
        }
        // A guest signs in first, on the register sheet.
        backend.addCustomer("rider@example.com", "secret1")
        book()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<EditText>(R.id.et_register_email)!!.setText("rider@example.com")
        sheet.findViewById<EditText>(R.id.et_register_password)!!.setText("secret1")
        sheet.findViewById<View>(R.id.btn_register_sign_in)!!.performClick()
        // The sign-in is asynchronous; the next booking needs the user set.
        awaitUntil { Ralbetia.user != null }

        book()
        // peekNextStartedActivity leaves the intent in the queue, so it is read just below.
        awaitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == PayRideActivity::class.java.name }
        val chosen = (shadowOf(app).nextStartedActivity.getSerializableExtra("extra-hashmap") as HashMap<*, *>)["extra-propositions-list"] as List<*>
        // The proposition passed on is the second of the service's selected response, matching the
        // tapped row.
        val second = Ralbetia.bookingSearchService.getSelectedSearchResponse().propositions[1]
        assertEquals(listOf(second.id), chosen.map { (it as PRideProposition).id })
        assertTrue(chosen.single() is PDRTProposition)

        // Its one seat has its passenger now: booking it again is refused, and the error shown.
        book()
        // The refusal arrives as an error in place of a new payment screen.
        awaitUntil { errorShown()?.startsWith("Each of the 1 seats") == true }
    }
}
