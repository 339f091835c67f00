/*
 * Success half of the search-request-passenger batch. It appends true to the shared results list,
 * and once results reaches the seat total it calls success or failure depending on the contents of
 * errorResults. The failure half fills errorResults, so the two halves must be built with the same
 * list instances.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.models.backend.PRestError
import io.ralbetia.utils.getTotalSeats
import org.json.JSONObject

internal class CreateSearchRequestPassengersSuccess(
    private val results: ArrayList<Boolean>,
    private val passengerProfiles: List<PPassengerProfile>,
    private val errorResults: ArrayList<PRestError>,
    private val success: () -> Unit,
    private val failure: (error: String, errorCode: Int) -> Unit
) : (JSONObject) -> Unit {

    override fun invoke(response: JSONObject) {
        results.add(true)

        if (results.size == passengerProfiles.getTotalSeats()) {
            // With 2 seats and replies arriving as failure then success, this branch runs on the
            // second reply and reports the first failure's message and code.
            if (errorResults.isEmpty()) success() else failure(errorResults.first().message, errorResults.first().code)
        }
    }
}

internal fun ArrayList<Boolean>.createSearchRequestPassengersSuccess(
    passengerProfiles: List<PPassengerProfile>, errorResults: ArrayList<PRestError>, success: () -> Unit, failure: (String, Int) -> Unit
): (JSONObject) -> Unit = CreateSearchRequestPassengersSuccess(this, passengerProfiles, errorResults, success, failure)
