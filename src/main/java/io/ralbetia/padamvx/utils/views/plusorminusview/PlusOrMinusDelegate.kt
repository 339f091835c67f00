/*
 * Only real changes are reported: a tap at a bound changes nothing and calls neither method.
 */
package io.ralbetia.padamvx.utils.views.plusorminusview

/**
 * Told the new value of a [PlusOrMinusView] after each tap; [viewType] is the one the view was built
 * with, [fieldTag] the analytics tag of the tapped button.
 */
interface PlusOrMinusDelegate {
    fun onPlusClicked(newCurrentValue: Int, viewType: String, fieldTag: String)
    fun onMinusClicked(newCurrentValue: Int, viewType: String, fieldTag: String)
}
