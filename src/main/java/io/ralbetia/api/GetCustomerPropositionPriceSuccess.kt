/*
 * Turns a pricing response into one success call. The proposition given at construction gets the
 * response's price, and the "reductions" array is parsed into an ArrayList. Both are then handed
 * to the callback, which receives the same object it passed in.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PRidePropositionReduction
import org.json.JSONObject

/** Reads "price" (the proposition's price with the reductions) and "reductions" (those applied). */
internal class GetCustomerPropositionPriceSuccess(
    private val proposition: PDRTProposition,
    private val success: (PDRTProposition, ArrayList<PRidePropositionReduction>) -> Unit
) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // The given proposition is repriced in place and handed back.
        proposition.price = jsonResponse.getDouble("price")
        // If "reductions" is missing, getJSONArray throws after the price has already been
        // written, so the proposition keeps the new price and success is not called.
        val reductions = jsonResponse.getJSONArray("reductions")
        success(proposition, (0 until reductions.length()).mapTo(ArrayList()) { PRidePropositionReduction(reductions.getJSONObject(it)) })
    }
}

/**
 * The proposition is bound here, so each pricing request needs its own handler.
 */
internal fun ((PDRTProposition, ArrayList<PRidePropositionReduction>) -> Unit).getCustomerPropositionPriceSuccess(proposition: PDRTProposition): (JSONObject) -> Unit =
    GetCustomerPropositionPriceSuccess(proposition, this)
