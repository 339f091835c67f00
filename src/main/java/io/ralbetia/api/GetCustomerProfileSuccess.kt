/*
 * Parses a profile response into four parts, popup, customer, favorites and the territory list,
 * and calls the caller once with all of them.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PFavorites
import io.ralbetia.models.backend.PPopup
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import org.json.JSONObject

/** Reads "popup", "customer", "favorites", "territories". */
internal class GetCustomerProfileSuccess(private val success: (PPopup, PCustomer, PFavorites, ArrayList<PTerritoryParameters>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // territories is read first, then popup, customer and favorites in argument order; any
        // missing key throws JSONException, so the caller runs only when all four are present.
        val territories = jsonResponse.getJSONArray("territories")
        success(
            PPopup(jsonResponse.getJSONObject("popup")),
            PCustomer(jsonResponse.getJSONObject("customer")),
            PFavorites(jsonResponse.getJSONObject("favorites")),
            (0 until territories.length()).mapTo(ArrayList()) { PTerritoryParameters(territories.getJSONObject(it)) }
        )
    }
}

internal fun ((PPopup, PCustomer, PFavorites, ArrayList<PTerritoryParameters>) -> Unit).getCustomerProfileSuccess(): (JSONObject) -> Unit = GetCustomerProfileSuccess(this)
