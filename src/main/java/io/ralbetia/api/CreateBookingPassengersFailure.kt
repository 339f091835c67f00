/*
 * Failure half of a batch whose expected reply count is the seat total from getTotalSeats. The
 * results and errorResults lists are shared with the matching CreateBookingPassengersSuccess, and
 * every reply, whichever half it reaches, grows results by one. The caller's callback fires only
 * on the reply that brings results to the total.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.models.backend.PRestError
import io.ralbetia.utils.getTotalSeats
import org.json.JSONObject

internal class CreateBookingPassengersFailure(
    private val results: ArrayList<Boolean>,
    private val errorResults: ArrayList<PRestError>,
    private val passengerProfiles: List<PPassengerProfile>,
    private val failure: (error: String, code: Int) -> Unit
) : (String, Int, JSONObject?) -> Unit {

    override fun invoke(error: String, code: Int, response: JSONObject?) {
        results.add(false)
        errorResults.add(PRestError().also {
            it.message = error
            it.code = code
        })

        // With 3 seats, two successes followed by this failure make the size 3, so the first
        // stored error is reported. If the total is 0 the sizes never match, and nothing fires.
        if (results.size == passengerProfiles.getTotalSeats()) {
            failure(errorResults.first().message, errorResults.first().code)
        }
    }
}

internal fun ArrayList<PRestError>.createBookingPassengersFailure(
    results: ArrayList<Boolean>, passengerProfiles: List<PPassengerProfile>, failure: (String, Int) -> Unit
): (String, Int, JSONObject?) -> Unit = CreateBookingPassengersFailure(results, this, passengerProfiles, failure)
