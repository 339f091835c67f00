/*
 * Collects each entry of results as a string, keeping the server's order; an empty array gives an
 * empty list, and a missing key throws.
 */
package io.ralbetia.api

import org.json.JSONObject

/** Reads "results" (strings). */
internal class GetCancellationReasonsSuccess(private val success: (List<String>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val results = jsonResponse.getJSONArray("results")
        success((0 until results.length()).map { results.getString(it) })
    }
}

internal fun ((List<String>) -> Unit).getCancellationReasonsSuccess(): (JSONObject) -> Unit = GetCancellationReasonsSuccess(this)
