/*
 * Reads the signed-in customer: its model id, the customerId used in routes, the phone-validation
 * flag and its reductions. reductions is null, not empty, whenever "reductions" is absent or JSON
 * null, because JSONObject.isNull is true for both.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** The signed-in customer; customerId names it in the customers/<id>/… routes. */
class PCustomer(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")
    val customerId: Int = readInt("customer_id")
    val isPhoneNumberValidated: Boolean = readBoolean("is_phone_number_validated")
    /** The discount profiles the customer holds; null when the server sends none. */
    val reductions: List<PReduction>? = if (json.isNull("reductions")) null else readList("reductions") { PReduction(it) }

    companion object {
        @JvmField val CREATOR = modelCreator { PCustomer(it) }
    }
}
