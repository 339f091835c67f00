/*
 * Maps each object of the results array to a PReduction, keeping the array's order; an empty array
 * gives an empty list, and a missing results key throws JSONException.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PReduction
import org.json.JSONObject

/** Reads "results". */
internal class GetApplicableDiscountForPropositionSuccess(private val success: (List<PReduction>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val results = jsonResponse.getJSONArray("results")
        success((0 until results.length()).map { PReduction(results.getJSONObject(it)) })
    }
}

internal fun ((List<PReduction>) -> Unit).getApplicableDiscountForPropositionSuccess(): (JSONObject) -> Unit = GetApplicableDiscountForPropositionSuccess(this)
