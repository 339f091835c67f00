/*
 * Turns a JSON booking response into a PBooking and an optional message, then passes both to the
 * success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

internal class ValidateBookingSuccess(
    private val success: (booking: PBooking, message: String?) -> Unit
) : (JSONObject) -> Unit {
    override operator fun invoke(jsonResponse: JSONObject) {

        // getJSONObject throws JSONException if "reservation" is missing or is not an object, and
        // success is then not called.
        val reservationJSon = jsonResponse.getJSONObject("reservation")
        val booking = PBooking(reservationJSon)

        // The message is optional. Without a "message" key the callback receives null.
        this.success.invoke(booking, if (jsonResponse.has("message")) jsonResponse.getString("message") else null)
    }
}

internal fun ((PBooking, String?) -> Unit).validateBookingSuccess(): (JSONObject) -> Unit = ValidateBookingSuccess(this)
