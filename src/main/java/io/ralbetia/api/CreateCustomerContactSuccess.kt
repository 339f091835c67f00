/*
 * Converts a JSON success response into a PThirdPartyContact through that class's JSONObject
 * constructor and hands it to the wrapped callback. Parsing happens each time invoke runs.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PThirdPartyContact
import org.json.JSONObject

internal class CreateCustomerContactSuccess(private val success: (contact: PThirdPartyContact) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        success(PThirdPartyContact(jsonResponse))
    }
}

internal fun ((PThirdPartyContact) -> Unit).createCustomerContactSuccess(): (JSONObject) -> Unit = CreateCustomerContactSuccess(this)
