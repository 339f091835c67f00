/*
 * Parses a change-booking search response: reservation becomes a PBooking and every entry of
 * propositions becomes a PDRTProposition, handed on, typed as PRideProposition, in array order.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.interfaces.PRideProposition
import org.json.JSONObject

/** Reads "reservation", "propositions". */
internal class ChangeBookingSearchSuccess(private val success: (PBooking, List<PRideProposition>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val propositions = jsonResponse.getJSONArray("propositions")
        // Indices run from 0 to length minus 1, so an empty array gives an empty list; an entry
        // that is not an object throws.
        success(PBooking(jsonResponse.getJSONObject("reservation")), (0 until propositions.length()).map { PDRTProposition(propositions.getJSONObject(it)) })
    }
}

internal fun ((PBooking, List<PRideProposition>) -> Unit).changeBookingSearchSuccess(): (JSONObject) -> Unit = ChangeBookingSearchSuccess(this)
