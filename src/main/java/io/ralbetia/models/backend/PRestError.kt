/*
 * Reads an error's message and code, or starts empty through the no-argument constructor. message
 * and code are plain vars: assigning them changes only the fields, not json.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** An error: the server's "detail" object (message, code), or one the app records for a failed call. */
class PRestError(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")
    var message: String = readString("message")
    var code: Int = readInt("code")

    constructor() : this(JSONObject())

    companion object {
        @JvmField val CREATOR = modelCreator { PRestError(it) }
    }
}
