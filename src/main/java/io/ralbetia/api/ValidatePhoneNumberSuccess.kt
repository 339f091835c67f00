/*
 * Returns the phone number the server validated plus a message; "phone_number" is required and
 * throws when absent, while the message falls back to empty.
 */
package io.ralbetia.api

import org.json.JSONObject

/** Reads "phone_number", "message". */
internal class ValidatePhoneNumberSuccess(private val success: (String, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(jsonResponse.getString("phone_number"), jsonResponse.optString("message"))
    }
}

internal fun ((String, String) -> Unit).validatePhoneNumberSuccess(): (JSONObject) -> Unit = ValidatePhoneNumberSuccess(this)
