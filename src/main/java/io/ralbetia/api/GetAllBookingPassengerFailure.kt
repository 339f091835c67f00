/*
 * Adapts a two-argument failure callback to the three-argument error signature by dropping the
 * JSON response body and forwarding only the message and code.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class GetAllBookingPassengerFailure(private val failure: (String, Int) -> Unit) : (String, Int, JSONObject?) -> Unit {
    override fun invoke(error: String, code: Int, response: JSONObject?) {
        return failure(error, code)
    }
}

internal fun ((String, Int) -> Unit).getAllBookingPassengerFailure(): (String, Int, JSONObject?) -> Unit = GetAllBookingPassengerFailure(this)
