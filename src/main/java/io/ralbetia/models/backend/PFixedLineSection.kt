/*
 * Reads one leg of a fixed-line trip with its nested mode and line. The mode is never null because
 * it falls back to one built from empty json, while line stays null when "line" is absent.
 * PFixedLineMode holds just the mode's title and id.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** One leg of a fixed-line trip: its mode of transport and, except on foot, its line. */
class PFixedLineSection(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")
    val mode: PFixedLineMode = readModel("mode") { PFixedLineMode(it) } ?: PFixedLineMode(JSONObject())
    val line: PFixedLine? = readModel("line") { PFixedLine(it) }

    /** A mode of transport (bus, tram, walk…) as the server names it. */
    class PFixedLineMode(json: JSONObject) : PJSONModel(json) {
        override var id = readInt("id")
        val title: String = readString("title")

        companion object {
            @JvmField val CREATOR = modelCreator { PFixedLineMode(it) }
        }
    }

    companion object {
        @JvmField val CREATOR = modelCreator { PFixedLineSection(it) }
    }
}
