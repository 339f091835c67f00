/*
 * Wraps one of the customer's discount profiles and reads only its id; CREATOR rebuilds it from a
 * JSONObject through modelCreator.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** A discount profile the customer may apply to a proposition. */
class PReduction(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")

    companion object {
        @JvmField val CREATOR = modelCreator { PReduction(it) }
    }
}
