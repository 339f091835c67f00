/*
 * Lets a (message, code) error callback serve as the three-argument failure handler for ride
 * requests.
 */
package io.ralbetia.api

import org.json.JSONObject

/**
 * Forwards only the error message and code; the response body is dropped.
 */
internal class GetRidesFailure(private val failure: (String, Int) -> Unit) : (String, Int, JSONObject?) -> Unit {
    override fun invoke(error: String, code: Int, response: JSONObject?) {
        return failure(error, code)
    }
}

/**
 * Extension form: returns a new adapter wrapping the receiver.
 */
internal fun ((String, Int) -> Unit).getRidesFailure(): (String, Int, JSONObject?) -> Unit = GetRidesFailure(this)
