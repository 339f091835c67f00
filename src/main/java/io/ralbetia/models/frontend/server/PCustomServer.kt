/*
 * A user-defined server rebuilt from its stored JSON. A missing name or url reads as an empty
 * string.
 */
package io.ralbetia.models.frontend.server

import org.json.JSONObject

/**
 * A server the user added in the server settings; kept on the device and editable.
 */
class PCustomServer(name: String, val url: String) : PServer(name, url) {
    constructor(json: JSONObject) : this(json.optString("name"), json.optString("url"))
}
