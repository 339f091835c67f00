/*
 * Shares binding and selection between proposition rows. A subclass that overrides bindView must
 * call it for mProposition to be set.
 */
package io.ralbetia.padamvx.bookingsearch.mapsearch.propositionsearch.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.models.backend.interfaces.PRideProposition

/**
 * Base of a proposition row: keeps the bound proposition and marks the row selected or not.
 */
open class RidePropositionVH(
    container: View,
    listener: RidePropositionItemDelegate
) : RecyclerView.ViewHolder(container) {

    /**
     * Reading it before the first bindView throws, because it is lateinit.
     */
    protected lateinit var mProposition: PRideProposition

    open fun setSelected() {
        // Sets the view's selected state, which state-based backgrounds of the row follow.
        itemView.isSelected = true
    }

    open fun setUnselected() {
        itemView.isSelected = false
    }

    open fun bindView(proposition: PRideProposition, passengerNumber: Int, personalEquipmentNumber: Int) {
        mProposition = proposition
    }
}
