/*
 * Converts each entry of the response's "results" array into a PPersonalEquipmentType and passes
 * the list, in array order, to the wrapped success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PPersonalEquipmentType
import org.json.JSONObject

internal class GetAllPersonalEquipmentTypesSuccess(private val success: (List<PPersonalEquipmentType>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonObject: JSONObject) {
        val results = jsonObject.getJSONArray("results")
        val personalEquipmentTypes = ArrayList<PPersonalEquipmentType>()
        for (i in 0 until results.length()) {
            // The cast throws ClassCastException if an entry is not a JSON object, and the
            // callback is then skipped.
            personalEquipmentTypes.add(PPersonalEquipmentType(results.get(i) as JSONObject))
        }

        return success(personalEquipmentTypes)
    }
}

internal fun ((List<PPersonalEquipmentType>) -> Unit).getAllPersonalEquipmentTypesSuccess(): (JSONObject) -> Unit = GetAllPersonalEquipmentTypesSuccess(this)
