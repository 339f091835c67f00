/*
 * Turns every object in the response's result array into a PBooking, in order, and passes the list
 * on.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

/** Reads "results". */
internal class GetNextBookingsSuccess(private val success: (List<PBooking>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // A missing "results" key throws. Zero entries give an empty list, not a failure.
        val results = jsonResponse.getJSONArray("results")
        success((0 until results.length()).map { PBooking(results.getJSONObject(it)) })
    }
}

internal fun ((List<PBooking>) -> Unit).getNextBookingsSuccess(): (JSONObject) -> Unit = GetNextBookingsSuccess(this)
