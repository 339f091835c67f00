/*
 * Helpers over discount lists: deep copies for editing, lookup and filtering, JSON for the server,
 * and a standard-ticket line for the seats no discount covers.
 */
package io.ralbetia.padamvx.utils.payment.ticketing

import io.ralbetia.models.backend.PReductionInfo
import io.ralbetia.models.backend.PRidePropositionReduction
import org.json.JSONArray
import org.json.JSONObject

/** The reduction id of the standard-ticket line, which covers the seats that no discount profile covers. */
const val STANDARD_TICKET_ID = -1

/** A copy whose entries are copies too, so that editing it leaves this list as it was. */
fun ArrayList<PReductionInfo>.copy(): ArrayList<PReductionInfo> = mapTo(ArrayList()) { PReductionInfo(JSONObject(it.json.toString())) }

/**
 * Throws NoSuchElementException when no entry has the id; with duplicates, the first one wins.
 */
fun List<PReductionInfo>.getById(id: Int): PReductionInfo = first { it.reductionId == id }

/** The reductions chosen for at least one passenger. */
fun List<PReductionInfo>.getOnlySelected(): List<PReductionInfo> = filter { it.passengersNumber > 0 }

/** The "discount_info" the server reads, or null for no list. */
fun List<PReductionInfo>?.toJSON(): JSONArray? = this?.let { list -> JSONArray(list.map { it.json }) }

/**
 * Puts the standard-ticket line (at [unitPrice] each) for the seats of [maxSeats] that the reductions of
 * [reductions] leave, in place of any earlier one; none when every seat has a reduction.
 */
fun manageStandardTicket(reductions: ArrayList<PRidePropositionReduction>, label: String, unitPrice: Double, maxSeats: Int) {
    // The old line goes first, so the sum below counts only real reductions and repeated calls
    // never stack lines.
    reductions.removeAll { it.reductionId == STANDARD_TICKET_ID }
    val left = maxSeats - reductions.sumOf { it.passengerNumber }
    // Example: 4 seats with 3 covered adds one seat at index 0, with amount unitPrice times 1.
    // When 4 or more are covered, nothing is added.
    if (left > 0) reductions.add(0, PRidePropositionReduction(JSONObject().put("reduction_id", STANDARD_TICKET_ID)
        .put("passenger_number", left).put("label", label).put("amount", unitPrice * left)))
}
