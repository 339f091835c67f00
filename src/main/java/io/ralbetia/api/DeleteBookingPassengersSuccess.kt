/*
 * Success half of the passenger-deletion batch. It shares its lists with
 * DeleteBookingPassengersFailure, and once passengers.size replies have been counted it reports
 * success only if no error was stored.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PPassenger
import io.ralbetia.models.backend.PRestError
import org.json.JSONObject

internal class DeleteBookingPassengersSuccess(
    private val results: ArrayList<Boolean>,
    private val passengers: List<PPassenger>,
    private val errorResults: ArrayList<PRestError>,
    private val success: () -> Unit,
    private val failure: (error: String, code: Int) -> Unit
) : (JSONObject) -> Unit {

    override fun invoke(response: JSONObject) {
        results.add(true)

        if (results.size == passengers.size) {
            // For three passengers, replies of success, failure and success make the third call
            // take the failure branch with the stored error.
            if (errorResults.isEmpty()) success() else failure(errorResults.first().message, errorResults.first().code)
        }
    }
}

internal fun ArrayList<Boolean>.deleteBookingPassengersSuccess(
    passengers: List<PPassenger>, errorResults: ArrayList<PRestError>, success: () -> Unit, failure: (String, Int) -> Unit
): (JSONObject) -> Unit = DeleteBookingPassengersSuccess(this, passengers, errorResults, success, failure)
