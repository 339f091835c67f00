/*
 * Success half of the same fan-out. Each response appends true to the shared results list and its
 * body is ignored. Whichever handler records the final expected outcome fires the single callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PPersonalEquipmentType
import io.ralbetia.models.backend.PRestError
import io.ralbetia.utils.getTotalEquipments
import org.json.JSONObject

internal class PostPersonalEquipmentsSearchSuccess(
    private val results: ArrayList<Boolean>,
    private val personalEquipmentsRequested: List<PPersonalEquipmentType>,
    private val errorResults: ArrayList<PRestError>,
    private val success: () -> Unit,
    private val failure: (String, Int) -> Unit
) : (JSONObject) -> Unit {
    override fun invoke(response: JSONObject) {
        results.add(true)

        // Return the callback response
        if (results.size == personalEquipmentsRequested.getTotalEquipments()) {
            // A final success still ends in failure if any earlier request failed: with a total of
            // 2, one failure then one success reports the first recorded error.
            if (errorResults.isEmpty())
                success()
            else
                failure(errorResults.first().message, errorResults.first().code)
        }
    }
}

/**
 * errorResults must be the same list the failure handler appends to; otherwise errors go unseen
 * here and success is reported.
 */
internal fun ArrayList<Boolean>.postPersonalEquipmentsSearchRequestSuccess(
    personalEquipmentsRequested: List<PPersonalEquipmentType>, errorResults: ArrayList<PRestError>, success: () -> Unit, failure: (String, Int) -> Unit
): (JSONObject) -> Unit = PostPersonalEquipmentsSearchSuccess(this, personalEquipmentsRequested, errorResults, success, failure)
