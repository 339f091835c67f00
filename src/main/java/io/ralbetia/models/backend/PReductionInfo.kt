/*
 * Builds a reduction choice to send. The no-argument constructor starts from empty json and each
 * setter writes its key, so setting reductionId to 4 and then passengersNumber to 2 leaves json
 * holding reduction_id 4 and passengers_number 2.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** A reduction chosen for a booking and the number of passengers it applies to (sent as "discount_info"). */
class PReductionInfo(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")
    var reductionId: Int = readInt("reduction_id")
        set(value) { field = value; write("reduction_id", value) }
    var passengersNumber: Int = readInt("passengers_number", 0)
        set(value) { field = value; write("passengers_number", value) }

    constructor() : this(JSONObject())

    companion object {
        @JvmField val CREATOR = modelCreator { PReductionInfo(it) }
    }
}
