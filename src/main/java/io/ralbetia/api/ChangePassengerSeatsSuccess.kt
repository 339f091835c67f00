/*
 * After a seat change, rebuilds the booking from the required reservation object and passes it on
 * with the message; a missing reservation throws JSONException.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

/** Reads "reservation", "message". */
internal class ChangePassengerSeatsSuccess(private val success: (PBooking, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(PBooking(jsonResponse.getJSONObject("reservation")), jsonResponse.optString("message"))
    }
}

internal fun ((PBooking, String) -> Unit).changePassengerSeatsSuccess(): (JSONObject) -> Unit = ChangePassengerSeatsSuccess(this)
