/*
 * Reads a fixed-line trip offer, plus its ordered list of sections, into the PRideProposition
 * shape it shares with on-demand offers. Missing end nodes become PNodes built from empty json.
 * Only the first section is surfaced, through firstMode and firstLine.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject
import java.util.Date

/** A fixed-line trip offered by a search: its sections, the first of which is shown in the list. */
class PFixedLineProposition(json: JSONObject) : PJSONModel(json), PRideProposition {
    override var id = readInt("id")
    override val pickupNode: PNode = readModel("pickup_node") { PNode(it) } ?: PNode(JSONObject())
    override val dropoffNode: PNode = readModel("dropoff_node") { PNode(it) } ?: PNode(JSONObject())
    override val pickupDateTime: Date = readDate("pickup_date_time")
    override val dropoffDateTime: Date = readDate("dropoff_date_time")
    override val duration: Int = readInt("duration", 0)
    val sections: List<PFixedLineSection> = readList("sections") { PFixedLineSection(it) }

    /**
     * With no sections, firstMode is still a mode built from empty json, never null. firstLine is
     * null both then and when the first leg has no line.
     */
    val firstMode: PFixedLineSection.PFixedLineMode
        get() = sections.firstOrNull()?.mode ?: PFixedLineSection.PFixedLineMode(JSONObject())
    val firstLine: PFixedLine? get() = sections.firstOrNull()?.line

    companion object {
        @JvmField val CREATOR = modelCreator { PFixedLineProposition(it) }
    }
}
