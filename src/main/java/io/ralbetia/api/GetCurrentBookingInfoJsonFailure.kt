/*
 * Is built through the extension getCurrentBookingInfoFailure, whose name lacks the class's Json.
 * It narrows the three-argument failure to the caller's two arguments and leaves the test-manager
 * counts alone.
 */
package io.ralbetia.api

import org.json.JSONObject

/**
 * Failure of the first step of getCurrentBookingInfo; forwards only the error message and code.
 */
internal class GetCurrentBookingInfoJsonFailure(private val failure: (String, Int) -> Unit) : (String, Int, JSONObject?) -> Unit {
    override fun invoke(error: String, code: Int, response: JSONObject?) {
        return failure(error, code)
    }
}

internal fun ((String, Int) -> Unit).getCurrentBookingInfoFailure(): (String, Int, JSONObject?) -> Unit = GetCurrentBookingInfoJsonFailure(this)
