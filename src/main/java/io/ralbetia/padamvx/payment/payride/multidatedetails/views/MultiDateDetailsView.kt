/*
 * Builds the multi-date booking summary and replaces whatever the parent held with it. The init
 * block inflates the layout, swaps it into the parent and fills the summary: trip count, first and
 * last pickup dates, passenger count and total. It then wires the details button and attaches
 * BookingPaymentAdapter to the recycler. The recycler starts removed, and the button toggles it,
 * with isExpanded recording which state is on screen and choosing the chevron. Every step looks
 * views up from view, so view must be assigned before initView runs.
 */
package io.ralbetia.padamvx.payment.payride.multidatedetails.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTag
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.payment.payride.multidatedetails.BookingPaymentAdapter
import io.ralbetia.padamvx.utils.CustomLayoutManager.NoScrollLinearLayoutManager
import io.ralbetia.utils.DateFormatter
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.remove
import io.ralbetia.utils.show

import java.text.DateFormat
import java.util.Date

class MultiDateDetailsView(private val context: Context, parent: ViewGroup, private val propositions: List<PDRTProposition>) {

    private lateinit var bookingPaymentAdapter: BookingPaymentAdapter
    /**
     * Must start false to match the recycler being removed in initExpandButtons, otherwise the
     * first click would invert the chevron.
     */
    private var isExpanded = false
    val view: View

    init {
        // Inflated without attaching so the parent can first be emptied, which makes this view the
        // parent's only child.
        this.view = LayoutInflater.from(context).inflate(R.layout.view_multidate_details, parent, false)
        parent.removeAllViews()
        parent.addView(this.view)
        initView()
    }

    private fun initView() {
        initSummaryView()
        initExpandButtons()
        initPropositionsRecyclerView()
    }

    private fun initSummaryView() {
        view.findViewById<AppCompatTextView>(R.id.tv_total_trips).text = String.format(context.getString(R.string.LABEL_RIDE_QUANTITY_SELECTED), propositions.size)

        // Optional.get() throws NoSuchElementException on an empty list, so propositions must hold
        // at least one entry. With pickups on the 3rd, 5th and 9th, minDate is the 3rd and maxDate
        // is the 9th, whatever the list order.
        val minDate = propositions.stream().map { it.pickupDateTime }.min(Date::compareTo).get()
        val minDateString = DateFormatter.formatDate(minDate, DateFormat.SHORT)
        val maxDate = propositions.stream().map { it.pickupDateTime }.max(Date::compareTo).get()
        val maxDateString = DateFormatter.formatDate(maxDate, DateFormat.SHORT)
        view.findViewById<AppCompatTextView>(R.id.tv_travel_dates).text =String.format(context.getString(R.string.LABEL_DATE_TRIP_MULTIDATE), minDateString, maxDateString)
        // The passenger count comes from the global booking search rather than from the
        // propositions, so it is the same for every trip.
        view.findViewById<PUITextviewTag>(R.id.tv_booking_passenger).text = Ralbetia.bookingSearchService.search.totalSeats.toString()
        initTotal()
    }

    private fun initTotal() {
        view.findViewById<AppCompatTextView>(R.id.tv_total).text = context.getString(R.string.LABEL_TOTAL)
        // Sums price, not initialPrice. For example, three rides at 4.5 give 13.5 before
        // formatting.
        val total = propositions.sumByDouble { it.price }
        view.findViewById<AppCompatTextView>(R.id.tv_total_price).text = Toolbox.formatPrice(total.toString(), ParametersManager.currency)
    }

    private fun initExpandButtons() {
        view.findViewById<AppCompatTextView>(R.id.btn_see_more).text = context.getString(R.string.ACTION_BOOKING_DETAILS)
        // The details list starts collapsed. foldUnfoldRecyclerView shows it on the first click.
        view.findViewById<RecyclerView>(R.id.recycler_bookings_details).remove()
        view.findViewById<AppCompatTextView>(R.id.btn_see_more).setOnClickListener { foldUnfoldRecyclerView() }
    }

    /**
     * Each click flips between removed with a down chevron and shown with an up chevron, and flips
     * isExpanded only after the views change.
     */
    private fun foldUnfoldRecyclerView() {
        if (isExpanded) {
            view.findViewById<RecyclerView>(R.id.recycler_bookings_details).remove()
            view.findViewById<AppCompatTextView>(R.id.btn_see_more).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_down, 0)
        } else {
            view.findViewById<RecyclerView>(R.id.recycler_bookings_details).show()
            view.findViewById<AppCompatTextView>(R.id.btn_see_more).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_up, 0)

        }
        isExpanded = !isExpanded
    }

    private fun initPropositionsRecyclerView() {
        bookingPaymentAdapter = BookingPaymentAdapter(context, propositions)
        view.findViewById<RecyclerView>(R.id.recycler_bookings_details).layoutManager = NoScrollLinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recycler_bookings_details).adapter = bookingPaymentAdapter
        // The list is fixed at construction because propositions is never changed here.
        view.findViewById<RecyclerView>(R.id.recycler_bookings_details).setHasFixedSize(true)
    }

}
