/*
 * Builds the current PDriverService from the required driver_service object and passes it with the
 * optional message; a missing driver_service throws JSONException before the caller is reached.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverService
import org.json.JSONObject

/** Reads "driver_service", "message". */
internal class GetCurrentDriverServiceSuccess(private val success: (PDriverService, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(PDriverService(jsonResponse.getJSONObject("driver_service")), jsonResponse.optString("message"))
    }
}

internal fun ((PDriverService, String) -> Unit).getCurrentDriverServiceSuccess(): (JSONObject) -> Unit = GetCurrentDriverServiceSuccess(this)
