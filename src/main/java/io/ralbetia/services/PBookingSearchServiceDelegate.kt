/*
 * Receives each new state of PBookingSearchService through didUpdate.
 */
package io.ralbetia.services

interface PBookingSearchServiceDelegate {
    fun didUpdate(state: PBookingSearchService.State)
}
