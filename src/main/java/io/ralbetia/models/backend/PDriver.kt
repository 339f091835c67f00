/*
 * Wraps the driver profile's JSON and reads only its id; CREATOR rebuilds one from a JSONObject
 * through modelCreator.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** The driver's profile (get-driver-profile). */
class PDriver(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")

    companion object {
        @JvmField val CREATOR = modelCreator { PDriver(it) }
    }
}
