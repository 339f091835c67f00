/*
 * Builds the updated wallet from a purchase response and passes it to the success callback with
 * the server's message.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PWallet
import org.json.JSONObject

/** Reads "wallet", "message". */
internal class PurchaseCreditsSuccess(private val success: (PWallet, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // A missing "wallet" throws, while a missing message becomes an empty string.
        success(PWallet(jsonResponse.getJSONObject("wallet")), jsonResponse.optString("message"))
    }
}

internal fun ((PWallet, String) -> Unit).purchaseCreditsSuccess(): (JSONObject) -> Unit = PurchaseCreditsSuccess(this)
