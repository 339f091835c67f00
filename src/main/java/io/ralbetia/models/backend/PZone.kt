/*
 * Wraps one service zone's JSON and reads only its id; CREATOR rebuilds it from a JSONObject.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** A service zone (get-zones-polygons). */
class PZone(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")

    companion object {
        @JvmField val CREATOR = modelCreator { PZone(it) }
    }
}
