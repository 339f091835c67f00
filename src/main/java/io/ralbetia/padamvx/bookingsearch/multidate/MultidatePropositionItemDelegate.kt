/*
 * Callback contract from a multi-date row; each call carries that row's search response.
 */
package io.ralbetia.padamvx.bookingsearch.multidate

import io.ralbetia.services.PBookingSearchService.SearchResponse

/**
 * What a multi-date row asks its screen: show more propositions of its date, or drop its date.
 */
interface MultidatePropositionItemDelegate {
    fun onClickMorePropositions(searchResponse: SearchResponse)
    fun onClickRemove(searchResponse: SearchResponse)
}
