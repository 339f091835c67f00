/*
 * Parses a search response into the reservation's PRequestInfo and a list of ride propositions,
 * each built as a PDRTProposition but typed as PRideProposition.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PRequestInfo
import io.ralbetia.models.backend.interfaces.PRideProposition
import org.json.JSONObject

/** Reads "reservation", "propositions". */
internal class SearchRequestSuccess(private val success: (PRequestInfo, List<PRideProposition>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val propositions = jsonResponse.getJSONArray("propositions")
        // Propositions keep array order; a missing "reservation" or "propositions" key makes the
        // getters throw before the callback runs.
        success(PRequestInfo(jsonResponse.getJSONObject("reservation")), (0 until propositions.length()).map { PDRTProposition(propositions.getJSONObject(it)) })
    }
}

internal fun ((PRequestInfo, List<PRideProposition>) -> Unit).searchRequestSuccess(): (JSONObject) -> Unit = SearchRequestSuccess(this)
