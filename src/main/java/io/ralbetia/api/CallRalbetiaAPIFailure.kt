/*
 * Wraps a failure callback so that every failed call marks an async error on the test manager and
 * lowers its pending-call count. The error and code then go on with a body that is never null.
 */
package io.ralbetia.api

import io.ralbetia.core.Ralbetia
import org.json.JSONObject

internal class CallRalbetiaAPIFailure(private val failure: (error: String, code: Int, response: JSONObject) -> Unit) :
    (String, Int, JSONObject?) -> Unit {
    override fun invoke(error: String, code: Int, response: JSONObject?) {
        // The error flag is set before the count drops, then the caller hears.
        Ralbetia.testManager.setAsyncError()
        Ralbetia.testManager.decrementAsyncCall()
        failure(error, code, response ?: JSONObject())
    }
}

/**
 * Lets a caller write callback.callRalbetiaAPIFailure() to get the wrapper in the nullable-body
 * shape the API layer calls.
 */
internal fun ((String, Int, JSONObject) -> Unit).callRalbetiaAPIFailure(): (String, Int, JSONObject?) -> Unit = CallRalbetiaAPIFailure(this)
