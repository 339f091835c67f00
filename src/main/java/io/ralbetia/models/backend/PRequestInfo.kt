/*
 * Wraps the search request's JSON and reads only its id; CREATOR rebuilds the model from a
 * JSONObject through modelCreator.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** The search request a search created; its id is the request (reservation history) id that booking sends. */
class PRequestInfo(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")

    companion object {
        @JvmField val CREATOR = modelCreator { PRequestInfo(it) }
    }
}
