/*
 * Adapts a fixed list of propositions into BookingPaymentVH rows inflated from
 * item_booking_payment, one row per proposition, and tells each holder whether it is the last one.
 */
package io.ralbetia.padamvx.payment.payride.multidatedetails

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.padamvx.R

class BookingPaymentAdapter(private val context: Context, private val propositions: List<PDRTProposition>) : RecyclerView.Adapter<BookingPaymentVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingPaymentVH {

        val view = LayoutInflater.from(context).inflate(R.layout.item_booking_payment, parent, false)
        return BookingPaymentVH(view, context)
    }

    override fun getItemCount(): Int {
        return propositions.size
    }

    override fun onBindViewHolder(holder: BookingPaymentVH, position: Int) {
        // For a list of 3, only position 2 gets isLast true, so only that row hides its separator.
        val isLast = propositions.lastIndex == position
        holder.bindView(propositions[position], isLast)
    }
}
