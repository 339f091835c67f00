/*
 * Reduces the current-driver-service failure to message and code for a (String, Int) lambda; no
 * async-error or pending-count bookkeeping happens here.
 */
package io.ralbetia.api

import org.json.JSONObject

/**
 * Forwards only the error message and code; the response body is dropped.
 */
internal class GetCurrentDriverServiceFailure(private val failure: (String, Int) -> Unit) : (String, Int, JSONObject?) -> Unit {
    override fun invoke(error: String, code: Int, response: JSONObject?) {
        return failure(error, code)
    }
}

internal fun ((String, Int) -> Unit).getCurrentDriverServiceFailure(): (String, Int, JSONObject?) -> Unit = GetCurrentDriverServiceFailure(this)
