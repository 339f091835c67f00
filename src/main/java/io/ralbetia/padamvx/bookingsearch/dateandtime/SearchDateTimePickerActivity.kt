/*
 * Collects dates into a sorted set. On confirm it stamps each date with the time picker's hour and
 * minute. It then hands the list to the booking search service, together with a scheduled request
 * type and a departure or arrival restriction. Days are taken at midnight, so a day added twice
 * counts once.
 */
package io.ralbetia.padamvx.bookingsearch.dateandtime

import android.os.Bundle
import android.widget.Button
import android.widget.DatePicker
import android.widget.RadioButton
import android.widget.TextView
import android.widget.TimePicker
import io.ralbetia.core.Ralbetia
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.services.RequestType
import io.ralbetia.services.TimeRestrictionType
import io.ralbetia.utils.DateFormatter
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

/**
 * Choice of the date(s) and time of a search: one date (the picker's) or several (each one added), an
 * hour, and whether it is the departure or the arrival time; confirming sets them in the search.
 */
class SearchDateTimePickerActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_DATE_SELECTION

    /**
     * Sorted ascending, with duplicates dropped; equal midnights of the same day collapse into one
     * entry.
     */
    private val days = sortedSetOf<Date>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_date_time_picker)
        findViewById<Button>(R.id.btn_add_date).setOnClickListener {
            // Adding a day already present changes nothing, but the label is still redrawn.
            days.add(pickedDay())
            findViewById<TextView>(R.id.tv_selected_dates).text = days.joinToString { DateFormatter.formatDate(it, DateFormat.SHORT) }
        }
        findViewById<Button>(R.id.btn_confirm_date).setOnClickListener { confirm() }
    }

    private fun pickedDay(): Date = findViewById<DatePicker>(R.id.date_picker).run {
        // clear() zeroes every field, time included, so the result is that day at midnight in the
        // default zone; month is zero-based in both the picker and Calendar.
        Calendar.getInstance().apply { clear(); set(year, month, dayOfMonth) }.time
    }

    private fun confirm() {
        val time = findViewById<TimePicker>(R.id.time_picker)
        // With no day added, the picker's current day is the only date. Example: days {3 May, 5
        // May} with 08:30 give 3 May 08:30 and 5 May 08:30, seconds at zero.
        val dates = days.ifEmpty { sortedSetOf(pickedDay()) }.map {
            Calendar.getInstance().apply {
                this.time = it
                set(Calendar.HOUR_OF_DAY, time.hour)
                set(Calendar.MINUTE, time.minute)
            }.time
        }
        val search = Ralbetia.bookingSearchService
        search.setRequestType(RequestType.SCHEDULED)
        // Arrival only when its radio button is checked, departure otherwise.
        search.setTimeRestriction(
            if (findViewById<RadioButton>(R.id.rb_arrival).isChecked) TimeRestrictionType.ARRIVAL else TimeRestrictionType.DEPARTURE)
        search.setDates(dates)
        // Closes without a result; the choices travel only through the search service.
        finish()
    }
}
