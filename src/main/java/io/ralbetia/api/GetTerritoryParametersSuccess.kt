/*
 * Wraps the response's "territory" object in a PTerritoryParameters model and hands it to the
 * success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.parameters.PTerritoryParameters
import org.json.JSONObject

/** Reads "territory". */
internal class GetTerritoryParametersSuccess(private val success: (PTerritoryParameters) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // getJSONObject throws if "territory" is missing or is not an object, and success is then
        // skipped.
        success(PTerritoryParameters(jsonResponse.getJSONObject("territory")))
    }
}

internal fun ((PTerritoryParameters) -> Unit).getTerritoryParametersSuccess(): (JSONObject) -> Unit = GetTerritoryParametersSuccess(this)
