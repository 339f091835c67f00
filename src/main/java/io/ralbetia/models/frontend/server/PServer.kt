package io.ralbetia.models.frontend.server

import org.json.JSONObject

/**
 * A backend the app can talk to: [URL] is the base address every API route is appended to.
 */
open class PServer(val name: String, val URL: String) {
    constructor(json: JSONObject) : this(json.optString("name"), json.optString("url"))

    val json: JSONObject
        get() = JSONObject().put("name", name).put("url", URL)
}
