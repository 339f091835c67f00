/*
 * Wraps the response's "favorites" object in a PFavorites model and passes it to the success
 * callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PFavorites
import org.json.JSONObject

/** Reads "favorites". */
internal class GetFavoriteSuccess(private val success: (PFavorites) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // getJSONObject throws if "favorites" is absent, and success is then skipped.
        success(PFavorites(jsonResponse.getJSONObject("favorites")))
    }
}

internal fun ((PFavorites) -> Unit).getFavoriteSuccess(): (JSONObject) -> Unit = GetFavoriteSuccess(this)
