/*
 * Splits a parameters response into one server-wide settings object and a list of per-territory
 * settings, then delivers both in a single callback. The territory list is built as an ArrayList
 * because the callback's signature requires that type rather than a plain List.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import org.json.JSONObject

/** Reads "server_parameters", "territories". */
internal class GetParametersSuccess(private val success: (PServerParameters, ArrayList<PTerritoryParameters>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // The territory array is read first. If it or "server_parameters" is missing, the call
        // throws and success is skipped.
        val territories = jsonResponse.getJSONArray("territories")
        success(PServerParameters(jsonResponse.getJSONObject("server_parameters")), (0 until territories.length()).mapTo(ArrayList()) { PTerritoryParameters(territories.getJSONObject(it)) })
    }
}

internal fun ((PServerParameters, ArrayList<PTerritoryParameters>) -> Unit).getParametersSuccess(): (JSONObject) -> Unit = GetParametersSuccess(this)
