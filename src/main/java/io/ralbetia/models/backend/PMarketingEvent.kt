/*
 * Wraps one in-app notification's JSON and reads only its id; CREATOR rebuilds it from a
 * JSONObject through modelCreator.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** An in-app notification (get-current-inapp-notifications). */
class PMarketingEvent(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")

    companion object {
        @JvmField val CREATOR = modelCreator { PMarketingEvent(it) }
    }
}
