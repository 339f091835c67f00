/*
 * Builds the validated booking from the required reservation object and passes only that to the
 * caller; every other key is ignored.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

/** Reads "reservation". */
internal class ChangeBookingValidateSuccess(private val success: (PBooking) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(PBooking(jsonResponse.getJSONObject("reservation")))
    }
}

internal fun ((PBooking) -> Unit).changeBookingValidateSuccess(): (JSONObject) -> Unit = ChangeBookingValidateSuccess(this)
