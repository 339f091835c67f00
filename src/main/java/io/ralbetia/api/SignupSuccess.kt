/*
 * Extracts the session token from a signup response; unlike "message" elsewhere, a missing "token"
 * throws instead of becoming empty.
 */
package io.ralbetia.api

import org.json.JSONObject

/** Reads "token". */
internal class SignupSuccess(private val success: (String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(jsonResponse.getString("token"))
    }
}

internal fun ((String) -> Unit).signupSuccess(): (JSONObject) -> Unit = SignupSuccess(this)
