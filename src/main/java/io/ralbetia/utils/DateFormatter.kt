package io.ralbetia.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateFormatter {
    private const val JSON_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    /**
     * The date as the API reads it: ISO 8601 in UTC, e.g. "2024-05-01T08:30:00Z".
     */
    fun formatForJSON(date: Date): String =
        SimpleDateFormat(JSON_PATTERN, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
}
