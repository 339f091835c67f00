/*
 * Adapts a two-argument failure callback to the three-argument signature that also carries a JSON
 * error body, dropping that body and passing only the message and code on.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class UpdateCustomerContactFailure(
    private val failure: (error: String, errorCode: Int) -> Unit
) : (String, Int, JSONObject?) -> Unit {
    override operator fun invoke(error: String, errorCode: Int, errorResponse: JSONObject?) {
        this.failure(error, errorCode)
    }
}

/**
 * Lets a caller write failure.updateCustomerContactFailure() where the JSON-aware callback type is
 * required.
 */
internal fun ((String, Int) -> Unit).updateCustomerContactFailure(): (String, Int, JSONObject?) -> Unit = UpdateCustomerContactFailure(this)
