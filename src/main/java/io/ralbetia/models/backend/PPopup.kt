/*
 * Wraps one profile popup message's JSON and reads only its id; CREATOR rebuilds the model from a
 * JSONObject through modelCreator.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** A message the server attaches to the customer profile, handed to the main page as "extra-popup". */
class PPopup(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")

    companion object {
        @JvmField val CREATOR = modelCreator { PPopup(it) }
    }
}
