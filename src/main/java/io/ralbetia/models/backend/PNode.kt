/*
 * Reads a network stop and exposes it as a LocationPosition. Its type is always NODE and its
 * locationId is its own id, whereas a PPosition gives null, so a stop can be sent by its id. A
 * missing position becomes an empty PPosition.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import io.ralbetia.services.LocationPosition
import io.ralbetia.services.PositionType
import org.json.JSONObject

/** A stop of the network. As a search end it is sent by its id (departure/destination_position_node_id). */
class PNode(json: JSONObject) : PJSONModel(json), LocationPosition {
    override var id = readInt("id")
    override val name: String = readString("name")
    override val position: PPosition = readModel("position") { PPosition(it) } ?: PPosition()
    override val type: PositionType get() = PositionType.NODE
    override val locationId: Int? get() = id

    companion object {
        @JvmField val CREATOR = modelCreator { PNode(it) }
    }
}
