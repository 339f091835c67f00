/*
 * Maps each object in the response's result array to a PMarketingEvent, in array order, and
 * delivers the resulting list.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PMarketingEvent
import org.json.JSONObject

/** Reads "results". */
internal class GetMarketingEventsSuccess(private val success: (List<PMarketingEvent>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // getJSONArray throws when "results" is absent. An empty array still calls success, with
        // an empty list.
        val results = jsonResponse.getJSONArray("results")
        success((0 until results.length()).map { PMarketingEvent(results.getJSONObject(it)) })
    }
}

internal fun ((List<PMarketingEvent>) -> Unit).getMarketingEventsSuccess(): (JSONObject) -> Unit = GetMarketingEventsSuccess(this)
