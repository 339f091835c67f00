/*
 * Wraps one stop of a driver's service and reads only its id; CREATOR rebuilds it from a
 * JSONObject through modelCreator.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** A stop of a driver's service (get-driver-service-places, sync-driver-places). */
class PPlace(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")

    companion object {
        @JvmField val CREATOR = modelCreator { PPlace(it) }
    }
}
