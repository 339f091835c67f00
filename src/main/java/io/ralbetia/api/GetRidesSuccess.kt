/*
 * Parses a ride search response into the booking it describes, the DRT propositions offered and a
 * message, then delivers all three in one callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.interfaces.PRideProposition
import org.json.JSONObject

/** Reads "reservation", "propositions", "message". */
internal class GetRidesSuccess(private val success: (PBooking, List<PRideProposition>, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // A missing "propositions" array throws, while an empty one gives an empty list.
        val propositions = jsonResponse.getJSONArray("propositions")
        // The PDRTProposition items are passed as List<PRideProposition>, which works because
        // Kotlin's List is covariant. "reservation" is required, and an absent message becomes an
        // empty string.
        success(PBooking(jsonResponse.getJSONObject("reservation")), (0 until propositions.length()).map { PDRTProposition(propositions.getJSONObject(it)) }, jsonResponse.optString("message"))
    }
}

internal fun ((PBooking, List<PRideProposition>, String) -> Unit).getRidesSuccess(): (JSONObject) -> Unit = GetRidesSuccess(this)
