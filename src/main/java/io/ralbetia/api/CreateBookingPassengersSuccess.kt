/*
 * Success half of the booking-passenger batch. It shares results and errorResults with
 * CreateBookingPassengersFailure, and one callback runs once the replies reach the seat total.
 * Because results only grows, the equality check is met once, so success or failure is called at
 * most once per batch.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.models.backend.PRestError
import io.ralbetia.utils.getTotalSeats
import org.json.JSONObject

internal class CreateBookingPassengersSuccess(
    private val results: ArrayList<Boolean>,
    private val passengerProfiles: List<PPassengerProfile>,
    private val errorResults: ArrayList<PRestError>,
    private val success: () -> Unit,
    private val failure: (error: String, code: Int) -> Unit
) : (JSONObject) -> Unit {

    override fun invoke(response: JSONObject) {
        results.add(true)
        if (results.size == passengerProfiles.getTotalSeats()) {
            // If the last reply is a success, any earlier failure still wins. With 3 seats and one
            // failure among them, the first stored error is reported instead of success.
            if (errorResults.isEmpty()) success() else failure(errorResults.first().message, errorResults.first().code)
        }
    }
}

internal fun ArrayList<Boolean>.createBookingPassengersSuccess(
    passengerProfiles: List<PPassengerProfile>, errorResults: ArrayList<PRestError>, success: () -> Unit, failure: (String, Int) -> Unit
): (JSONObject) -> Unit = CreateBookingPassengersSuccess(this, passengerProfiles, errorResults, success, failure)
