/*
 * Adapts a no-argument success callback to a JSON-response callback; the response content is
 * discarded.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class DeleteCustomerContactSuccess(private val success: () -> Unit) : (JSONObject) -> Unit {

    override fun invoke(response: JSONObject) {
        success()
    }
}

internal fun (() -> Unit).deleteCustomerContactSuccess(): (JSONObject) -> Unit = DeleteCustomerContactSuccess(this)
