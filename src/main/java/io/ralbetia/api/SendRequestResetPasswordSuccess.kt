/*
 * Turns the response to a password reset request into its message; optString gives an empty string
 * when "message" is absent.
 */
package io.ralbetia.api

import org.json.JSONObject

/** Reads "message". */
internal class SendRequestResetPasswordSuccess(private val success: (String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(jsonResponse.optString("message"))
    }
}

internal fun ((String) -> Unit).sendRequestResetPasswordSuccess(): (JSONObject) -> Unit = SendRequestResetPasswordSuccess(this)
