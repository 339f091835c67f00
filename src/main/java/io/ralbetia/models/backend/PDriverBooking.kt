/*
 * Wraps one booking from the driver's place sync and reads only its id; CREATOR rebuilds it from a
 * JSONObject.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** A booking as the driver's place sync lists it. */
class PDriverBooking(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")

    companion object {
        @JvmField val CREATOR = modelCreator { PDriverBooking(it) }
    }
}
