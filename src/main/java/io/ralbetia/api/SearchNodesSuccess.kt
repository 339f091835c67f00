/*
 * Parses a node search response into PNode objects and passes them to the caller's success
 * callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PNode
import org.json.JSONObject

/** Reads "results". */
internal class SearchNodesSuccess(private val success: (ArrayList<PNode>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val results = jsonResponse.getJSONArray("results")
        // One PNode per array element, in array order; an empty array yields an empty list, and a
        // missing key throws.
        success((0 until results.length()).mapTo(ArrayList()) { PNode(results.getJSONObject(it)) })
    }
}

internal fun ((ArrayList<PNode>) -> Unit).searchNodesSuccess(): (JSONObject) -> Unit = SearchNodesSuccess(this)
