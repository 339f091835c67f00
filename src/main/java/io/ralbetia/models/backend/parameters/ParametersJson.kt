package io.ralbetia.models.backend.parameters

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads [key] with [reader]: a missing or null key gives null; an unreadable one gives null and is
 * recorded in [errors], as the other models do.
 */
internal fun <T> JSONObject.readKey(key: String, errors: HashMap<String, String>, reader: JSONObject.(String) -> T): T? =
    try {
        if (isNull(key)) null else reader(key)
    } catch (e: JSONException) {
        errors[key] = e.toString()
        null
    }

/**
 * The object under [key], or an empty one when it is missing, so that its fields take their defaults.
 */
internal fun JSONObject.readObject(key: String, errors: HashMap<String, String>): JSONObject =
    readKey(key, errors, JSONObject::getJSONObject) ?: JSONObject()
