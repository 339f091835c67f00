/*
 * Hands the login token string from the response to the success callback.
 */
package io.ralbetia.api

import org.json.JSONObject

/** Reads "token". */
internal class LogInSuccess(private val success: (String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // getString throws if "token" is absent, so success is skipped.
        success(jsonResponse.getString("token"))
    }
}

internal fun ((String) -> Unit).logInSuccess(): (JSONObject) -> Unit = LogInSuccess(this)
