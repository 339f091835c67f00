/*
 * Parses a page of cancelled driver services: each entry of results becomes a PDriverService, and
 * the list is passed on with count and the message.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverService
import org.json.JSONObject

/** Reads "results", "count" (the total, for paging), "message". */
internal class GetCancelledDriverServicesSuccess(private val success: (List<PDriverService>, Int, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val results = jsonResponse.getJSONArray("results")
        // count is read apart from results, so the two can differ, for example 10 entries with a
        // count of 35; a missing count throws.
        success((0 until results.length()).map { PDriverService(results.getJSONObject(it)) }, jsonResponse.getInt("count"), jsonResponse.optString("message"))
    }
}

internal fun ((List<PDriverService>, Int, String) -> Unit).getCancelledDriverServicesSuccess(): (JSONObject) -> Unit = GetCancelledDriverServicesSuccess(this)
