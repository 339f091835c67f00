/*
 * Parses a service-detail response into a list of places, kept in array order, plus a server
 * message, and delivers both together.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PPlace
import org.json.JSONObject

/** Reads "places", "message". */
internal class GetDriverServiceDetailsSuccess(private val success: (List<PPlace>, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val places = jsonResponse.getJSONArray("places")
        // A missing "places" array throws, while an empty one gives an empty list. optString turns
        // an absent "message" into an empty string.
        success((0 until places.length()).map { PPlace(places.getJSONObject(it)) }, jsonResponse.optString("message"))
    }
}

internal fun ((List<PPlace>, String) -> Unit).getDriverServiceDetailsSuccess(): (JSONObject) -> Unit = GetDriverServiceDetailsSuccess(this)
