/*
 * Two kinds of helper. formatForJSON always writes UTC using a fixed pattern and the US locale, so
 * the output does not depend on the device. The display helpers follow the device's locale and
 * time zone. Every call builds a new formatter, so no SimpleDateFormat state is shared between
 * calls or threads.
 */
package io.ralbetia.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateFormatter {
    /**
     * 'Z' is a quoted literal, not an offset field, so the output is correct only because the
     * formatter's time zone is set to UTC.
     */
    private const val JSON_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    /**
     * The date as the API reads it: ISO 8601 in UTC, e.g. "2024-05-01T08:30:00Z".
     */
    fun formatForJSON(date: Date): String =
        SimpleDateFormat(JSON_PATTERN, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    /** The day in the device locale; [style] is a java.text.DateFormat style (3 = SHORT). */
    fun formatDate(date: Date, style: Int): String = DateFormat.getDateInstance(style).format(date)

    /** The time of day in the device locale; [style] is a java.text.DateFormat style (3 = SHORT). */
    fun formatTime(date: Date, style: Int): String = DateFormat.getTimeInstance(style).format(date)

    /** Day and month in the device's order, e.g. "May 1" / "1 May". */
    fun formatDateWithoutYear(date: Date): String = formatWithSkeleton(date, "dMMM")

    /** Weekday, day and month, e.g. "Wednesday, May 1". */
    fun formatDateWithDayOfWeek(date: Date): String = formatWithSkeleton(date, "EEEEdMMMM")

    /**
     * getBestDateTimePattern orders the skeleton's fields for the locale: "dMMM" gives "MMM d" in
     * en-US and "d MMM" in en-GB.
     */
    private fun formatWithSkeleton(date: Date, skeleton: String): String {
        val locale = Locale.getDefault()
        return SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton), locale).format(date)
    }
}
