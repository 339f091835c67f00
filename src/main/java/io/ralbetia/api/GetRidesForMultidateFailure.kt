/*
 * Records a failed search for one date in a map shared across all dates. Once every requested date
 * has an entry, it fires the completion callback with that map.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PRestError
import java.util.Date

/**
 * getRidesForMultidate drops the error, so the date gets an empty PRestError.
 */
internal class GetRidesForMultidateFailure(
    private val results: HashMap<Date, Any>,
    private val date: Date,
    private val dates: List<Date>,
    private val ready: (HashMap<Date, Any>) -> Unit
) : () -> Unit {
    override fun invoke() {
        results[date] = PRestError()
        // The count works only if each date answers once and belongs to dates. A repeated date
        // overwrites its entry without raising the size, so ready waits for a missing one. For
        // example, with 3 dates, ready fires on the third distinct entry.
        if (results.size == dates.size) ready(results)
    }
}

/** Records this date's failure at once (it is called inside getRidesForMultidate's own callback). */
internal fun HashMap<Date, Any>.getRidesForMultidateFailure(date: Date, dates: List<Date>, ready: (HashMap<Date, Any>) -> Unit) =
    GetRidesForMultidateFailure(this, date, dates, ready).invoke()
