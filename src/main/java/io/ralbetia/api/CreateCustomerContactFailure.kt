/*
 * Adapts a two-argument failure callback to the three-argument network shape by dropping the
 * optional JSON response. The error text and code are forwarded as received.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class CreateCustomerContactFailure(private val failure: (error: String, code: Int) -> Unit) :
    (String, Int, JSONObject?) -> Unit {
    override fun invoke(error: String, code: Int, response: JSONObject?) {
        failure(error, code)
    }
}

internal fun ((String, Int) -> Unit).createCustomerContactFailure(): (String, Int, JSONObject?) -> Unit = CreateCustomerContactFailure(this)
