/*
 * Callback contract from proposition rows to their screen, split by proposition type so each type
 * gets its own action.
 */
package io.ralbetia.padamvx.bookingsearch.mapsearch.propositionsearch.views

import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PFixedLineProposition

/**
 * What a proposition row reports: an on-demand proposition booked, a fixed-line one to see.
 */
interface RidePropositionItemDelegate {
    fun propositionItemValidated(proposition: PDRTProposition)
    fun propositionItemSeeMore(proposition: PFixedLineProposition)
}
