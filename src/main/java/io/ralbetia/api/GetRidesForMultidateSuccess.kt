/*
 * Marks one date as answered in the map shared across a multi-date search. When the map has as
 * many entries as there are dates, it hands the map to the completion callback.
 */
package io.ralbetia.api

import java.util.Date

/** Reads no key: getRidesForMultidate hands on no data, so the date is only marked as answered. */
internal class GetRidesForMultidateSuccess(
    private val results: HashMap<Date, Any>,
    private val date: Date,
    private val dates: List<Date>,
    private val ready: (HashMap<Date, Any>) -> Unit
) : () -> Unit {
    override fun invoke() {
        // true stands for an answered date. The map given to ready can therefore mix Boolean
        // values with the PRestError entries written by GetRidesForMultidateFailure, and readers
        // must tell them apart by type. For example, with 2 dates, the second entry triggers
        // ready.
        results[date] = true
        // ready runs once every date has answered, from either handler.
        if (results.size == dates.size) ready(results)
    }
}

/** Records this date's answer at once (it is called inside getRidesForMultidate's own callback). */
internal fun HashMap<Date, Any>.getRidesForMultidateSuccess(date: Date, dates: List<Date>, ready: (HashMap<Date, Any>) -> Unit) =
    GetRidesForMultidateSuccess(this, date, dates, ready).invoke()
