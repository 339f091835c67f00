/*
 * One handler is built per date of a multi-date multinode search, and all of them share one result
 * map. A failure writes an error entry for its date. The shared map and the date count decide when
 * the completion callback runs.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PRestError
import org.json.JSONObject
import java.util.Date

/**
 * Stores the date's error as a PRestError, which PBookingSearchService tells apart from a result.
 */
internal class GetRidesMultinodeForMultidateFailure(
    private val results: HashMap<Date, Any>,
    private val date: Date,
    private val dates: List<Date>,
    private val ready: (HashMap<Date, Any>) -> Unit
) : (String, Int, JSONObject?) -> Unit {
    override fun invoke(error: String, code: Int, response: JSONObject?) {
        // The server's message and code are kept in the entry. The JSON body is not stored.
        results[date] = PRestError().apply {
            message = error
            this.code = code
        }
        // The check is the same as in the success handler, so whichever handler writes the last
        // missing date fires ready.
        if (results.size == dates.size) ready(results)
    }
}

internal fun HashMap<Date, Any>.getRidesMultinodeForMultidateFailure(date: Date, dates: List<Date>, ready: (HashMap<Date, Any>) -> Unit): (String, Int, JSONObject?) -> Unit =
    GetRidesMultinodeForMultidateFailure(this, date, dates, ready)
