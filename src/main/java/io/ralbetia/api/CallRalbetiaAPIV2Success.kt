/*
 * Does the V2 counterpart of CallRalbetiaAPISuccess's work: it turns a callback that needs a body
 * into one the API layer can call with null. The extension builds it from any lambda.
 */
package io.ralbetia.api

import io.ralbetia.core.Ralbetia
import org.json.JSONObject

/** Reads no key: counts the call as done and hands the body on, an empty object when there is none. */
internal class CallRalbetiaAPIV2Success(private val success: (response: JSONObject) -> Unit) : (JSONObject?) -> Unit {

    override fun invoke(response: JSONObject?) {
        // The pending-call count drops before the caller's callback runs.
        Ralbetia.testManager.decrementAsyncCall()
        success(response ?: JSONObject())
    }
}

internal fun ((JSONObject) -> Unit).callRalbetiaAPIV2Success(): (JSONObject?) -> Unit = CallRalbetiaAPIV2Success(this)
