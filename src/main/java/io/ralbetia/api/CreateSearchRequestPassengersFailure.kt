/*
 * Failure half of a batch that expects as many replies as getTotalSeats reports for the passenger
 * profiles. Each failure appends false to results and its message and code to errorResults. Both
 * lists are shared with CreateSearchRequestPassengersSuccess, and the caller's failure callback
 * fires on the reply that completes the count.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.models.backend.PRestError
import io.ralbetia.utils.getTotalSeats
import org.json.JSONObject

internal class CreateSearchRequestPassengersFailure(
    private val results: ArrayList<Boolean>,
    private val errorResults: ArrayList<PRestError>,
    private val passengerProfiles: List<PPassengerProfile>,
    private val failure: (error: String, errorCode: Int) -> Unit
) : (String, Int, JSONObject?) -> Unit {

    override fun invoke(error: String, code: Int, response: JSONObject?) {
        results.add(false)
        errorResults.add(PRestError().also {
            it.message = error
            it.code = code
        })

        // Since errorResults was just appended, first() cannot fail here. The reported error is
        // the earliest failure, not necessarily this one.
        if (results.size == passengerProfiles.getTotalSeats()) {
            failure(errorResults.first().message, errorResults.first().code)
        }
    }
}

internal fun ArrayList<PRestError>.createSearchRequestPassengersFailure(
    results: ArrayList<Boolean>, passengerProfiles: List<PPassengerProfile>, failure: (String, Int) -> Unit
): (String, Int, JSONObject?) -> Unit = CreateSearchRequestPassengersFailure(results, this, passengerProfiles, failure)
