package io.ralbetia.api

import org.json.JSONObject

/**
 * Adapts a three-argument failure callback to a two-argument one; errorResponse is discarded.
 */
internal class UpdateCustomerContactFailure(
    private val failure: (error: String, errorCode: Int) -> Unit
) : (error: String, errorCode: Int, errorResponse: JSONObject?) -> Unit {
    override operator fun invoke(error: String, errorCode: Int, errorResponse: JSONObject?) {
        this.failure(error, errorCode)
    }
}
