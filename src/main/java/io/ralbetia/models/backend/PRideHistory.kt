/*
 * Wraps one past ride's JSON and reads only its id; CREATOR rebuilds the model from a JSONObject
 * through modelCreator.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** A past ride of the customer (get-customer-last-bookings). */
class PRideHistory(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")

    companion object {
        @JvmField val CREATOR = modelCreator { PRideHistory(it) }
    }
}
