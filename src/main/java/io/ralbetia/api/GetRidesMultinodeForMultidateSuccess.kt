/*
 * Parses one date's multinode search response into a four-item list and stores it under that date
 * in the map shared across dates. Sibling handlers for other dates, or the failure handler, fill
 * the rest of the map.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PRequestInfo
import org.json.JSONObject
import java.util.Date

/**
 * Reads "propositions", "reservation" (the search request), "proposition_with_data" (optional) and "message".
 * Stores them for the date as [propositions, request info, proposition with data, message], the
 * layout PBookingSearchService reads back.
 */
internal class GetRidesMultinodeForMultidateSuccess(
    private val results: HashMap<Date, Any>,
    private val date: Date,
    private val dates: List<Date>,
    private val ready: (HashMap<Date, Any>) -> Unit
) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // All parsing finishes before the map is written. If "propositions" or "reservation" is
        // missing, the call throws, this date gets no entry, and ready never fires for the batch.
        val array = jsonResponse.getJSONArray("propositions")
        // Item 2 is null when "proposition_with_data" is absent. Item 3 is an empty string when
        // "message" is absent.
        results[date] = arrayListOf(
            (0 until array.length()).map { PDRTProposition(array.getJSONObject(it)) },
            PRequestInfo(jsonResponse.getJSONObject("reservation")),
            jsonResponse.optJSONObject("proposition_with_data")?.let { PDRTProposition(it) },
            jsonResponse.optString("message")
        )
        // ready runs once every date has answered, from either handler.
        if (results.size == dates.size) ready(results)
    }
}

/**
 * Build one handler per date, all sharing the same map, dates list and ready callback.
 */
internal fun HashMap<Date, Any>.getRidesMultinodeForMultidateSuccess(date: Date, dates: List<Date>, ready: (HashMap<Date, Any>) -> Unit): (JSONObject) -> Unit =
    GetRidesMultinodeForMultidateSuccess(this, date, dates, ready)
