/*
 * Turns a reset-password JSON response into its message string; optString yields an empty string
 * when "message" is absent.
 */
package io.ralbetia.api

import org.json.JSONObject

/** Reads "message". */
internal class ResetPasswordSuccess(private val success: (String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(jsonResponse.optString("message"))
    }
}

internal fun ((String) -> Unit).resetPasswordSuccess(): (JSONObject) -> Unit = ResetPasswordSuccess(this)
