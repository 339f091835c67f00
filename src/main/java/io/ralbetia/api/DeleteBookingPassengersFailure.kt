/*
 * Failure half of a batch that expects one reply per entry in passengers. It records the failure
 * in the results and errorResults lists shared with DeleteBookingPassengersSuccess, then reports
 * the first stored error once the reply count equals passengers.size.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PPassenger
import io.ralbetia.models.backend.PRestError
import org.json.JSONObject

internal class DeleteBookingPassengersFailure(
    private val results: ArrayList<Boolean>,
    private val errorResults: ArrayList<PRestError>,
    private val passengers: List<PPassenger>,
    private val failure: (error: String, code: Int) -> Unit
) : (String, Int, JSONObject?) -> Unit {

    override fun invoke(error: String, code: Int, response: JSONObject?) {
        results.add(false)
        errorResults.add(PRestError().also {
            it.message = error
            it.code = code
        })

        // Reaching the count here always means failure, because this reply itself added an error.
        // An empty passenger list never matches, so no callback fires.
        if (results.size == passengers.size) {
            failure(errorResults.first().message, errorResults.first().code)
        }
    }
}

internal fun ArrayList<PRestError>.deleteBookingPassengersFailure(
    results: ArrayList<Boolean>, passengers: List<PPassenger>, failure: (String, Int) -> Unit
): (String, Int, JSONObject?) -> Unit = DeleteBookingPassengersFailure(results, this, passengers, failure)
