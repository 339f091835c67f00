/*
 * Turns a multinode ride search response into the request info, an optional featured proposition,
 * the list of DRT propositions and a message. When fixed lines are wanted, it asks the manager for
 * fixed-line results using the same date and positions, and delivers only after that second call
 * answers. The flag, manager, date and positions are stored at construction only to make that
 * follow-up request. Success runs exactly once on either path, with DRT propositions always first
 * in the list.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PPosition
import io.ralbetia.models.backend.PRequestInfo
import io.ralbetia.models.backend.interfaces.PRideProposition
import org.json.JSONObject
import java.util.Date

/** Reads "reservation" (the search request), "proposition_with_data" (optional), "propositions" and "message". */
internal class GetRidesMultinodeSuccess(
    private val includeFixedLines: Boolean,
    private val manager: PAPIManager,
    private val dateTime: Date,
    private val departurePosition: PPosition?,
    private val destinationPosition: PPosition?,
    private val success: (PRequestInfo, PRideProposition?, List<PRideProposition>, String) -> Unit
) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // Every key is parsed before any branch. If a required key is missing, the call throws
        // before either path can call success.
        val requestInfo = PRequestInfo(jsonResponse.getJSONObject("reservation"))
        // null when the key is absent. The null is passed through to success unchanged.
        val propositionWithData = jsonResponse.optJSONObject("proposition_with_data")?.let { PDRTProposition(it) }
        val array = jsonResponse.getJSONArray("propositions")
        // The list is typed as List<PRideProposition> so that fixed-line results can be appended
        // with +. That creates a new list, leaving this one unchanged.
        val propositions: List<PRideProposition> = (0 until array.length()).map { PDRTProposition(array.getJSONObject(it)) }
        val message = jsonResponse.optString("message")
        // Without fixed lines, success runs at once and the manager is not used.
        if (!includeFixedLines) {
            success(requestInfo, propositionWithData, propositions, message)
            return
        }
        // The fixed lines found for the same date and places follow the DRT propositions; if they
        // cannot be had, the DRT results are delivered alone.
        manager.getFixedLines(dateTime, departurePosition, destinationPosition,
            { fixedLines -> success(requestInfo, propositionWithData, propositions + fixedLines, message) },
            { _, _ -> success(requestInfo, propositionWithData, propositions, message) })
    }
}

/**
 * The receiver is the same callback as `success`. `failure` is not needed here: a failed search
 * reaches it through getRidesMultinodeFailure, and a failed fixed-line search still delivers the
 * DRT results.
 */
internal fun ((PRequestInfo, PRideProposition?, List<PRideProposition>, String) -> Unit).getRidesMultinodeSuccess(
    includeFixedLines: Boolean,
    manager: PAPIManager,
    dateTime: Date,
    departurePosition: PPosition?,
    destinationPosition: PPosition?,
    success: (PRequestInfo, PRideProposition?, List<PRideProposition>, String) -> Unit,
    failure: (String, Int) -> Unit
): (JSONObject) -> Unit =
    GetRidesMultinodeSuccess(includeFixedLines, manager, dateTime, departurePosition, destinationPosition, success)
