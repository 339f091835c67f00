/*
 * Adapts a two-argument failure callback to the three-argument network shape by ignoring the
 * optional JSON response. The error text and code are forwarded as received.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class DeleteCustomerContactFailure(private val failure: (error: String, code: Int) -> Unit) :
    (String, Int, JSONObject?) -> Unit {

    override fun invoke(error: String, code: Int, response: JSONObject?) {
        failure(error, code)
    }
}

internal fun ((String, Int) -> Unit).deleteCustomerContactFailure(): (String, Int, JSONObject?) -> Unit = DeleteCustomerContactFailure(this)
