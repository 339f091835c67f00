/*
 * Extracts a single phone number string from the response and passes it to the success callback.
 */
package io.ralbetia.api

import org.json.JSONObject

/** Reads "phone_number". */
internal class GetPermanenceContactSuccess(private val success: (String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // getString throws when "phone_number" is absent, so success is skipped.
        success(jsonResponse.getString("phone_number"))
    }
}

internal fun ((String) -> Unit).getPermanenceContactSuccess(): (JSONObject) -> Unit = GetPermanenceContactSuccess(this)
