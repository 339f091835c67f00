/*
 * A single-method callback that keeps the location button apart from the screen reacting to it.
 */
package io.ralbetia.padamvx.bookingsearch.mapsearch.initialsearch.bottomhistory.bottomsheet

/** Told when the rider taps the button that shows their own position. */
interface LocationButtonDelegate {
    fun onClickLocationButton()
}
