/*
 * Reads the vehicle's current coordinates. A missing latitude or longitude reads as 0.0, so an
 * absent value cannot be told apart from zero.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** Where the vehicle is now. */
class PDriverLocation(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")
    val latitude: Double = readDouble("latitude", 0.0)
    val longitude: Double = readDouble("longitude", 0.0)

    companion object {
        @JvmField val CREATOR = modelCreator { PDriverLocation(it) }
    }
}
