/*
 * Reads a fixed line's public code, its colour and its text colour as strings. Nothing here checks
 * or parses the hex, so a malformed value reaches whatever code converts it.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** A fixed line: its public code and its colours, hex without '#'. */
class PFixedLine(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")
    val code: String = readString("code")
    val hexColor: String = readString("hex_color")
    val hexTextColor: String = readString("hex_text_color")

    companion object {
        @JvmField val CREATOR = modelCreator { PFixedLine(it) }
    }
}
