/*
 * Reads or builds a free place as a LocationPosition. Every field is mutable, and each setter
 * writes the value back into json, so a position filled in by the app carries the same data the
 * server would send. PPosition() starts from empty json, so its coordinates read as 0.0 and its
 * type as MAP.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import io.ralbetia.services.LocationPosition
import io.ralbetia.services.PositionType
import org.json.JSONObject

/**
 * A place given by address and/or coordinates. Fields set by the app are written into json, which is
 * what setFavorite and getRides send.
 */
class PPosition(json: JSONObject = JSONObject()) : PJSONModel(json), LocationPosition {
    override var id = readInt("id")
    override var name: String? = readOptString("name")
        set(value) { field = value; write("name", value) }
    var address: String? = readOptString("address")
        set(value) { field = value; write("address", value) }
    var googlePlaceId: String? = readOptString("google_place_id")
        set(value) { field = value; write("google_place_id", value) }
    var latitude: Double = readDouble("latitude", 0.0)
        set(value) { field = value; write("latitude", value) }
    var longitude: Double = readDouble("longitude", 0.0)
        set(value) { field = value; write("longitude", value) }

    /** How the place was chosen (MAP when not given). */
    override var type: PositionType = readEnum("type", PositionType.values()) ?: PositionType.MAP
        set(value) { field = value; write("type", value.name) }
    /**
     * A PPosition is its own position, and its null locationId sets it apart from a PNode, which
     * gives its stop id.
     */
    override val position: PPosition get() = this
    override val locationId: Int? get() = null

    companion object {
        @JvmField val CREATOR = modelCreator { PPosition(it) }
    }
}
