/*
 * Parses a favorite update into the full PFavorites plus a message; "favorites" is required, since
 * getJSONObject throws without it, while "message" defaults to empty.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PFavorites
import org.json.JSONObject

/** Reads "favorites", "message". */
internal class SetFavoriteSuccess(private val success: (PFavorites, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(PFavorites(jsonResponse.getJSONObject("favorites")), jsonResponse.optString("message"))
    }
}

internal fun ((PFavorites, String) -> Unit).setFavoriteSuccess(): (JSONObject) -> Unit = SetFavoriteSuccess(this)
