/*
 * Error half of a fan-out that shares the results and errorResults lists with
 * PostPersonalEquipmentsSearchSuccess. Each failure appends false and a PRestError. Once the
 * number of recorded outcomes equals getTotalEquipments of the requested types, the first recorded
 * error is reported.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PPersonalEquipmentType
import io.ralbetia.models.backend.PRestError
import io.ralbetia.utils.getTotalEquipments
import org.json.JSONObject

internal class PostPersonalEquipmentsSearchFailure(
    private val results: ArrayList<Boolean>,
    private val errorResults: ArrayList<PRestError>,
    private val personalEquipmentsRequested: List<PPersonalEquipmentType>,
    private val failure: (String, Int) -> Unit
) : (String, Int, JSONObject?) -> Unit {
    override fun invoke(error: String, code: Int, response: JSONObject?) {
        results.add(false)
        errorResults.add(PRestError().apply {
            message = error
            this.code = code
        })

        // Return the callback response
        if (results.size == personalEquipmentsRequested.getTotalEquipments())
            failure(errorResults.first().message, errorResults.first().code)
    }
}

internal fun ArrayList<PRestError>.postPersonalEquipmentsSearchRequestFailure(
    results: ArrayList<Boolean>, personalEquipmentsRequested: List<PPersonalEquipmentType>, failure: (String, Int) -> Unit
): (String, Int, JSONObject?) -> Unit = PostPersonalEquipmentsSearchFailure(results, this, personalEquipmentsRequested, failure)
