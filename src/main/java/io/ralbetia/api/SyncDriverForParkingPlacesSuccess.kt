/*
 * Adapts a (places, bookings, message) callback into a JSON handler for the parking places sync;
 * it delegates to deliverDriverPlaces, so the same fields are required as in the other driver
 * syncs.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverBooking
import io.ralbetia.models.backend.PPlace
import org.json.JSONObject

/** Reads "places", "bookings", "message" (see deliverDriverPlaces). */
internal class SyncDriverForParkingPlacesSuccess(private val success: (List<PPlace>, List<PDriverBooking>, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        deliverDriverPlaces(jsonResponse, success)
    }
}

internal fun ((List<PPlace>, List<PDriverBooking>, String) -> Unit).syncDriverForParkingPlacesSuccess(): (JSONObject) -> Unit = SyncDriverForParkingPlacesSuccess(this)
