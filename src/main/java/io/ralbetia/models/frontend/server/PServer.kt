/*
 * Names a backend and turns it into {"name", "url"} JSON, built fresh on every read of json.
 */
package io.ralbetia.models.frontend.server

import org.json.JSONObject

/**
 * A backend the app can talk to: [URL] is the base address every API route is appended to.
 */
open class PServer(val name: String, val URL: String) {
    val json: JSONObject
        get() = JSONObject().put("name", name).put("url", URL)
}
