package io.ralbetia.models.backend.parameters.modules

import io.ralbetia.models.backend.parameters.readKey
import org.json.JSONObject

/**
 * The territory's seats for passengers with reduced mobility ("access" in the territory extras).
 */
class Access(json: JSONObject, errors: HashMap<String, String>) {
    val isEnable: Boolean = json.readKey("is_enable", errors, JSONObject::getBoolean) ?: false
    val maxAccessSeatsInBus: Int = json.readKey("max_access_seats_in_bus", errors, JSONObject::getInt) ?: 2
}
