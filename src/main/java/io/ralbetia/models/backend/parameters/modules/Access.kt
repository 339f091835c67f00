/*
 * Reads the territory's reduced-mobility seat settings from JSON. When a key is missing, the
 * feature is off and the limit is two seats per bus.
 */
package io.ralbetia.models.backend.parameters.modules

import io.ralbetia.models.frontend.PJSONModel
import org.json.JSONObject

/**
 * The territory's seats for passengers with reduced mobility ("access" in the territory extras).
 */
class Access(json: JSONObject) : PJSONModel(json) {
    override var id = -1
    val isEnable: Boolean = readBoolean("is_enable")
    val maxAccessSeatsInBus: Int = readInt("max_access_seats_in_bus", 2)
}
