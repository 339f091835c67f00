/*
 * Parses each entry of the response's result array into a PZone, in array order, and delivers them
 * as an ArrayList.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PZone
import org.json.JSONObject

/** Reads "results". */
internal class GetZonesSuccess(private val success: (ArrayList<PZone>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val results = jsonResponse.getJSONArray("results")
        // mapTo(ArrayList()) matches the callback's ArrayList type. An empty array gives an empty
        // list.
        success((0 until results.length()).mapTo(ArrayList()) { PZone(results.getJSONObject(it)) })
    }
}

internal fun ((ArrayList<PZone>) -> Unit).getZonesSuccess(): (JSONObject) -> Unit = GetZonesSuccess(this)
