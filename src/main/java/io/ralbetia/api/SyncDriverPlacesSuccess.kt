/*
 * Adapts a driver places callback into a JSON handler and defines deliverDriverPlaces, the single
 * parser that every driver place success handler delegates to.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverBooking
import io.ralbetia.models.backend.PPlace
import org.json.JSONObject

/** Reads "places", "bookings", "message" (see deliverDriverPlaces). */
internal class SyncDriverPlacesSuccess(private val success: (List<PPlace>, List<PDriverBooking>, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        deliverDriverPlaces(jsonResponse, success)
    }
}

internal fun ((List<PPlace>, List<PDriverBooking>, String) -> Unit).syncDriverPlacesSuccess(): (JSONObject) -> Unit = SyncDriverPlacesSuccess(this)

/**
 * The parser shared by the four driver place calls (sync-driver-places and driver-insertion-passenger):
 * reads "places", "bookings" and "message".
 */
internal fun deliverDriverPlaces(jsonResponse: JSONObject, success: (List<PPlace>, List<PDriverBooking>, String) -> Unit) {
    // Both arrays are read before the callback is invoked, so a missing "places" or "bookings"
    // throws and the callback never receives partial data.
    val places = jsonResponse.getJSONArray("places")
    val bookings = jsonResponse.getJSONArray("bookings")
    // Lists keep array order; for example, two places and zero bookings give a two-item list and
    // an empty list, and an absent message becomes an empty string.
    success(
        (0 until places.length()).map { PPlace(places.getJSONObject(it)) },
        (0 until bookings.length()).map { PDriverBooking(bookings.getJSONObject(it)) },
        jsonResponse.optString("message")
    )
}
