/*
 * Builds a PThirdPartyContact from the whole response object, not from a "results" array, and
 * passes it to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PThirdPartyContact
import org.json.JSONObject

internal class UpdateCustomerContactSuccess(private val success: (PThirdPartyContact) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        return success(PThirdPartyContact(jsonResponse))
    }
}

internal fun ((PThirdPartyContact) -> Unit).updateCustomerContactSuccess(): (JSONObject) -> Unit = UpdateCustomerContactSuccess(this)
