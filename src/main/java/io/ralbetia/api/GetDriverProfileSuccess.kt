/*
 * Builds driver and popup models from a profile response and passes both to the success callback
 * in one call.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.backend.PPopup
import org.json.JSONObject

/** Reads "driver", "popup". */
internal class GetDriverProfileSuccess(private val success: (PDriver, PPopup) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // Both objects are required: getJSONObject throws if either key is missing, and then
        // success never runs.
        success(PDriver(jsonResponse.getJSONObject("driver")), PPopup(jsonResponse.getJSONObject("popup")))
    }
}

internal fun ((PDriver, PPopup) -> Unit).getDriverProfileSuccess(): (JSONObject) -> Unit = GetDriverProfileSuccess(this)
