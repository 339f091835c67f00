/*
 * Adapts a (message, rated) callback into a JSON response handler: a missing "message" becomes an
 * empty string, but a missing "rated" makes getBoolean throw.
 */
package io.ralbetia.api

import org.json.JSONObject

/** Reads "message", "rated". */
internal class RatePastBookingSuccess(private val success: (String, Boolean) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(jsonResponse.optString("message"), jsonResponse.getBoolean("rated"))
    }
}

internal fun ((String, Boolean) -> Unit).ratePastBookingSuccess(): (JSONObject) -> Unit = RatePastBookingSuccess(this)
