/*
 * Reads the integer "count" field from the response and passes it to an Int callback, the same
 * shape that GetCurrentBookingInfoSuccess implements.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class GetBookingPersonalEquipmentsCountSuccess(private val success: (Int) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonObject: JSONObject) {
        val count = jsonObject.getInt("count")

        success(count)
    }
}

internal fun ((Int) -> Unit).getBookingPersonalEquipmentsCountSuccess(): (JSONObject) -> Unit = GetBookingPersonalEquipmentsCountSuccess(this)
