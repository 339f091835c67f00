/*
 * Reads the driver service id and a message from a location update; getInt throws when the id is
 * missing or not convertible, and the message defaults to empty.
 */
package io.ralbetia.api

import org.json.JSONObject

/** Reads "driver_service_id", "message". */
internal class UpdateDriverLocationSuccess(private val success: (Int, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(jsonResponse.getInt("driver_service_id"), jsonResponse.optString("message"))
    }
}

internal fun ((Int, String) -> Unit).updateDriverLocationSuccess(): (JSONObject) -> Unit = UpdateDriverLocationSuccess(this)
