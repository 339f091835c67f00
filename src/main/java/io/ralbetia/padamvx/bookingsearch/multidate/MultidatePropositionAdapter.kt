/*
 * Lists one search response per row and lets its screen swap the whole list; rows report back
 * through the delegate.
 */
package io.ralbetia.padamvx.bookingsearch.multidate

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.R
import io.ralbetia.services.PBookingSearchService.SearchResponse

/**
 * One row per date of a multi-date search.
 */
class MultidatePropositionAdapter(
    private val context: Context,
    private val listener: MultidatePropositionItemDelegate,
    private var searchResponses: List<SearchResponse>
) : RecyclerView.Adapter<MultidatePropositionVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultidatePropositionVH {
        // Inflates with the context given at construction rather than the parent's.
        val view = LayoutInflater.from(context).inflate(R.layout.item_multidate_proposition, parent, false)
        // Each row gets the context and the delegate, so it can format itself and report taps.
        return MultidatePropositionVH(context, view, listener)
    }

    override fun getItemCount(): Int = searchResponses.size

    override fun onBindViewHolder(holder: MultidatePropositionVH, position: Int) {
        holder.bindView(searchResponses[position])
    }

    /**
     * Keeps the caller's list itself, not a copy, then redraws every row. Later changes to that
     * list show on the next bind.
     */
    fun updateSearchResponsesList(searchResponses: List<SearchResponse>) {
        this.searchResponses = searchResponses
        notifyDataSetChanged()
    }
}
