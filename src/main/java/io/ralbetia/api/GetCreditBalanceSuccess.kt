/*
 * Passes the balance to the caller as a Double; a missing or non-numeric credit_balance throws
 * JSONException rather than defaulting.
 */
package io.ralbetia.api

import org.json.JSONObject

/** Reads "credit_balance". */
internal class GetCreditBalanceSuccess(private val success: (Double) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(jsonResponse.getDouble("credit_balance"))
    }
}

internal fun ((Double) -> Unit).getCreditBalanceSuccess(): (JSONObject) -> Unit = GetCreditBalanceSuccess(this)
