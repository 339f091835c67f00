/*
 * Binds each proposition to a row of the matching kind and tracks a single selected position. A
 * tap stores the row's position and rebinds all rows, so only that one shows as selected.
 */
package io.ralbetia.padamvx.bookingsearch.mapsearch.propositionsearch.views

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.models.backend.PFixedLineProposition
import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.padamvx.R

/**
 * The propositions of a search: an on-demand row or a fixed-line row each. A tap selects a row, which
 * shows its book (or see) button.
 */
class RidePropositionAdapter(
    private val listener: RidePropositionItemDelegate,
    private val propositions: List<PRideProposition>,
    private val passengerNumber: Int,
    private val personalEquipmentNumber: Int
) : RecyclerView.Adapter<RidePropositionVH>() {

    /**
     * NO_POSITION means no row is selected, as when the adapter is created.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    /**
     * Only PFixedLineProposition gets the fixed-line layout; any other proposition gets the
     * on-demand one.
     */
    override fun getItemViewType(position: Int): Int =
        if (propositions[position] is PFixedLineProposition) FIXED_LINE else DRT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RidePropositionVH {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == FIXED_LINE) {
            FixedLinePropositionVH(inflater.inflate(R.layout.item_fixed_line_proposition, parent, false), listener)
        } else {
            DRTPropositionVH(inflater.inflate(R.layout.item_drt_proposition, parent, false), listener, false)
        }
    }

    override fun onBindViewHolder(holder: RidePropositionVH, position: Int) {
        holder.bindView(propositions[position], passengerNumber, personalEquipmentNumber)
        // Both branches are needed because holders are recycled; a reused holder would otherwise
        // keep the selection of its previous row.
        if (position == selectedPosition) holder.setSelected() else holder.setUnselected()
        holder.itemView.setOnClickListener {
            // Read at click time rather than captured at binding, so it stays correct after the
            // list changes.
            selectedPosition = holder.bindingAdapterPosition
            // A full refresh both unselects the previous row and selects the new one.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = propositions.size

    companion object {
        private const val DRT = 0
        private const val FIXED_LINE = 1
    }
}
