/*
 * Converts a JSON response into a list of PPassenger objects and hands it to the success callback;
 * the extension function wraps an existing callback in this converter.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PPassenger
import org.json.JSONObject

internal class GetAllBookingPassengerSuccess(private val success: (List<PPassenger>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // getJSONArray throws when "results" is missing or not an array, so in that case the
        // success callback never runs.
        val jsonArray = jsonResponse.getJSONArray("results")
        val passengers = ArrayList<PPassenger>()
        for (i in 0 until jsonArray.length()) {
            val jsonPassenger = jsonArray.getJSONObject(i)
            passengers.add(PPassenger(jsonPassenger))
        }
        return success(passengers)
    }
}

internal fun ((List<PPassenger>) -> Unit).getAllBookingPassengerSuccess(): (JSONObject) -> Unit = GetAllBookingPassengerSuccess(this)
