/*
 * Parses each entry of the response's result array into a fixed-line proposition, keeping server
 * order, and passes the list to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PFixedLineProposition
import org.json.JSONObject

/** Reads "results". */
internal class GetFixedLinesSuccess(private val success: (List<PFixedLineProposition>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // A missing "results" array throws here. An empty array yields an empty list, and success
        // still runs.
        val results = jsonResponse.getJSONArray("results")
        success((0 until results.length()).map { PFixedLineProposition(results.getJSONObject(it)) })
    }
}

internal fun ((List<PFixedLineProposition>) -> Unit).getFixedLinesSuccess(): (JSONObject) -> Unit = GetFixedLinesSuccess(this)
