/*
 * Reads, with no setters, a reduction the server applied: its reduction id and its passenger
 * count. The key here is passenger_number, whereas PReductionInfo writes passengers_number.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** A reduction as the server applied it to a proposition's price (get-customer-proposition-price). */
class PRidePropositionReduction(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")
    val reductionId: Int = readInt("reduction_id")
    val passengerNumber: Int = readInt("passenger_number", 0)

    companion object {
        @JvmField val CREATOR = modelCreator { PRidePropositionReduction(it) }
    }
}
