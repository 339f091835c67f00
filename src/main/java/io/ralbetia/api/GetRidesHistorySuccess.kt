/*
 * Parses the response's result array into ride history entries, in array order, and delivers them
 * as an ArrayList.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PRideHistory
import org.json.JSONObject

/** Reads "results". */
internal class GetRidesHistorySuccess(private val success: (ArrayList<PRideHistory>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val results = jsonResponse.getJSONArray("results")
        // mapTo(ArrayList()) is used because the callback's type requires an ArrayList. An empty
        // array gives an empty list, and a missing one throws.
        success((0 until results.length()).mapTo(ArrayList()) { PRideHistory(results.getJSONObject(it)) })
    }
}

internal fun ((ArrayList<PRideHistory>) -> Unit).getRidesHistorySuccess(): (JSONObject) -> Unit = GetRidesHistorySuccess(this)
