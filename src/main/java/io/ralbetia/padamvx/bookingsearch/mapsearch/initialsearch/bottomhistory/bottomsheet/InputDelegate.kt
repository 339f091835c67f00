/*
 * Callbacks raised by the search input sheet; onClickInput defaults to a null input and
 * isFromInput false.
 */
package io.ralbetia.padamvx.bookingsearch.mapsearch.initialsearch.bottomhistory.bottomsheet

interface InputDelegate {
    fun onClickInput(input: String? = null, isFromInput: Boolean = false)
    fun onClickCalendar()
    fun onClickSeats()
    fun onClickGoButton(isSuccess: Boolean)
    fun onClickPersonalEquipments()
}
