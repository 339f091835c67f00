/*
 * Parses the updated customer into a PCustomer for the callback; the "customer" object is
 * required, because getJSONObject throws without it.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PCustomer
import org.json.JSONObject

/** Reads "customer". */
internal class UpdateCustomerProfileSuccess(private val success: (PCustomer) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(PCustomer(jsonResponse.getJSONObject("customer")))
    }
}

internal fun ((PCustomer) -> Unit).updateCustomerProfileSuccess(): (JSONObject) -> Unit = UpdateCustomerProfileSuccess(this)
