/*
 * Adapts a two-argument failure callback to the JSON-aware failure type, ignoring the JSON error
 * body.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class ValidateBookingJsonFailure(
    private val failure: (error: String, errorCode: Int) -> Unit
) : (String, Int, JSONObject?) -> Unit {
    override operator fun invoke(error: String, errorCode: Int, errorJSON: JSONObject?) {
        this.failure.invoke(error, errorCode)
    }
}

/**
 * Gives callers failure.validateBookingFailure() to obtain the adapted callback.
 */
internal fun ((String, Int) -> Unit).validateBookingFailure(): (String, Int, JSONObject?) -> Unit = ValidateBookingJsonFailure(this)
