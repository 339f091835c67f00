/*
 * Reads an on-demand ride offer, plus its pricing, into the PRideProposition shape it shares with
 * fixed-line offers. Missing end nodes become PNodes built from empty json, so the interface's
 * non-null nodes always hold. price is the only mutable value, and its setter also writes into
 * json, keeping the json in step with it.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject
import java.util.Date

/** An on-demand (DRT) ride offered by a search. Prices are -1.0 when the server gives none. */
class PDRTProposition(json: JSONObject) : PJSONModel(json), PRideProposition {
    override var id = readInt("id")
    override val pickupNode: PNode = readModel("pickup_node") { PNode(it) } ?: PNode(JSONObject())
    override val dropoffNode: PNode = readModel("dropoff_node") { PNode(it) } ?: PNode(JSONObject())
    override val pickupDateTime: Date = readDate("pickup_date_time")
    override val dropoffDateTime: Date = readDate("dropoff_date_time")
    override val duration: Int = readInt("duration", 0)
    var price: Double = readDouble("price")
        set(value) { field = value; write("price", value) }
    val initialPrice: Double = readDouble("initial_price")
    val unitInitialPrice: Double = readDouble("unit_initial_price")
    /**
     * Unlike the prices, a missing discount percent reads as 0.0, not -1.0.
     */
    val discountPercent: Double = readDouble("discount_percent", 0.0)
    /** The reductions (discount profiles) the server already applies to this proposition. */
    val reductionsInfo: List<PReductionInfo> = readList("reductions_info") { PReductionInfo(it) }

    /** The pickup time under the name the invoice row uses. */
    val pickupTime: Date get() = pickupDateTime

    companion object {
        @JvmField val CREATOR = modelCreator { PDRTProposition(it) }
    }
}
