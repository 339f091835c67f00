/*
 * Converts the "results" array of a response into PThirdPartyContact objects, in array order, and
 * passes the list to the wrapped success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PThirdPartyContact
import org.json.JSONObject

internal class GetAllCustomerContactsSuccess(private val success: (List<PThirdPartyContact>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonObject: JSONObject) {
        val results = jsonObject.getJSONArray("results")
        val contacts = ArrayList<PThirdPartyContact>()
        for (i in 0 until results.length()) {
            // The cast throws ClassCastException if an entry is not a JSON object.
            contacts.add(PThirdPartyContact(results.get(i) as JSONObject))
        }
        return success(contacts)
    }
}

internal fun ((List<PThirdPartyContact>) -> Unit).getAllCustomerContactsSuccess(): (JSONObject) -> Unit = GetAllCustomerContactsSuccess(this)
