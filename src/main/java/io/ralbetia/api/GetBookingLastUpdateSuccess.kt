/*
 * Does no parsing of its own: the whole response goes to the PCurrentBookingInfo constructor, and
 * the result is passed to the caller unchanged.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PCurrentBookingInfo
import org.json.JSONObject

/** Reads the whole body, as get-current-reservation-infos. */
internal class GetBookingLastUpdateSuccess(private val success: (PCurrentBookingInfo) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(PCurrentBookingInfo(jsonResponse))
    }
}

internal fun ((PCurrentBookingInfo) -> Unit).getBookingLastUpdateSuccess(): (JSONObject) -> Unit = GetBookingLastUpdateSuccess(this)
