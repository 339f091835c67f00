/*
 * Reads the reduced price as a double, narrows it to Float for the caller and adds the message; a
 * missing or non-numeric price throws.
 */
package io.ralbetia.api

import org.json.JSONObject

/** Reads "reduced_price", "message". */
internal class CheckPromoCodeSuccess(private val success: (Float, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(jsonResponse.getDouble("reduced_price").toFloat(), jsonResponse.optString("message"))
    }
}

internal fun ((Float, String) -> Unit).checkPromoCodeSuccess(): (JSONObject) -> Unit = CheckPromoCodeSuccess(this)
