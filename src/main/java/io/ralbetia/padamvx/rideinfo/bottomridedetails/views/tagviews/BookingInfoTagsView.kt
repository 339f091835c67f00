/*
 * Builds a row of tag chips that sums up a booking or a ride proposition and places it inside a
 * given container. The constructor inflates the layout and fills bookingTags from whichever of
 * booking or proposition is passed. It then replaces the container's children with the inflated
 * view. Each tag builder appends one PUITextviewTag to bookingTags, and initTagListView hands that
 * list to an adapter shown through a flexbox layout manager. The public update methods clear the
 * list and run the same building again.
 */
package io.ralbetia.padamvx.rideinfo.bottomridedetails.views.tagviews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxItemDecoration
import com.google.android.flexbox.FlexboxLayoutManager

import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PFixedLineProposition
import io.ralbetia.models.backend.PPayment
import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTag
import io.ralbetia.padamvx.R
import io.ralbetia.utils.DateFormatter
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.remove
import io.ralbetia.utils.show

import kotlinx.android.synthetic.main.view_booking_info_tags.view.*

import java.text.DateFormat
import java.util.Date

/**
 * Every argument after parent is optional. With neither booking nor proposition, the container
 * still gets the inflated view, but initTagListView never runs, so no adapter is set on the tag
 * list.
 */
class BookingInfoTagsView(
    private val context: Context,
    parent: ViewGroup,
    booking: PBooking? = null,
    proposition: PRideProposition? = null,
    passengerNumber: Int? = null,
    personalEquipmentNumber: Int? = null
) {
    // region attributes

    private val mView = LayoutInflater.from(context).inflate(R.layout.view_booking_info_tags, parent, false)

    /**
     * Holds the tags in display order. The adapter made in initTagListView receives this same
     * list, so a rebuild that skipped the clear would show the old tags followed by the new ones.
     */
    private val bookingTags = ArrayList<PUITextviewTag>()
    // endregion

    init {
        // If both booking and proposition are given, the proposition tags are appended after the
        // booking tags in the same list, and initTagListView runs twice.
        booking?.let { initView(it) }
        proposition?.let { initView(it, passengerNumber, personalEquipmentNumber) }
        // Any views already in parent are dropped, so only this view remains in it.
        parent.removeAllViews()
        parent.addView(mView)
    }

    // region private methods

    private fun updateView(booking: PBooking) {
        bookingTags.clear()
        initView(booking)
    }

    private fun updateView(proposition: PRideProposition, passengerNumber: Int? = null, personalEquipmentNumber: Int? = null) {
        bookingTags.clear()
        initView(proposition, passengerNumber, personalEquipmentNumber)
    }

    private fun initView(booking: PBooking) {
        initDateTag(booking.pickupTime)
        initPassengerNumberTag(booking.requestedSeats)
        initPersonalEquipmentsNumberTag(booking.personalEquipmentsCount)
        // The payment mode decides in initPriceTag whether the amount is shown with the currency
        // or as a number of credits.
        initPriceTag(booking.payment.amount, booking.payment.mode)
        initTagListView()
    }

    private fun initView(proposition: PRideProposition, passengerNumber: Int? = null, personalEquipmentNumber: Int? = null) {
        // Other PRideProposition types add no type-specific tags, only the optional passenger and
        // equipment tags below.
        when (proposition) {
            is PDRTProposition -> initViewDRT(proposition)
            is PFixedLineProposition -> initViewFixedLines(proposition)
        }
        passengerNumber?.let { initPassengerNumberTag(it) }
        // A null count adds no tag. Zero is skipped here and again inside
        // initPersonalEquipmentsNumberTag.
        personalEquipmentNumber?.let { if (it != 0) initPersonalEquipmentsNumberTag(it) }
        initTagListView()
    }

    private fun initViewDRT(drtProposition: PDRTProposition) {
        // The DRT label tag is added only when fixed lines are enabled; otherwise the date tag
        // comes first.
        if (ParametersManager.isFixedLinesEnabled()) initTADTag(context.getString(R.string.LABEL_DRT))
        initDateTag(drtProposition.pickupDateTime)
        // A proposition has no payment mode, and a null mode never equals CREDIT, so the price
        // always takes the currency format.
        initPriceTag(drtProposition.price, null)
    }

    private fun initViewFixedLines(fixedProposition: PFixedLineProposition) {
        val fixedLineTag = context.getString(R.string.LABEL_FIXED_LINE)
        initFixedLineTag(fixedLineTag)
        // Fixed-line propositions show a label and a duration tag, but no date or price tag.
        initTripDuration(fixedProposition.duration)
    }

    // endregion

    // region private methods

    private fun initPriceTag(price: Double, mode: PPayment.Mode?) {
        val tagPrice = PUITextviewTag(context)
        // A price of -1.0 counts as no price, and with payments disabled no price tag is added
        // either. Example: price 4.5 with mode CREDIT is formatted without the currency and placed
        // into the LABEL_NUMBER_CREDITS string.
        if (ParametersManager.isPaymentEnabled() && price != -1.0) {
            tagPrice.show()
            var formatPrice = Toolbox.formatPrice(price.toString(), ParametersManager.currency)
            if (mode == PPayment.Mode.CREDIT) {
                formatPrice = Toolbox.formatPrice(price.toString())
                formatPrice = String.format(context.getString(R.string.LABEL_NUMBER_CREDITS), formatPrice)
            }
            tagPrice.text = formatPrice
            bookingTags.add(tagPrice)
        } else {
            tagPrice.remove()
        }
    }

    private fun initDateTag(date: Date) {
        val dateTag = PUITextviewTag(context)
        // The pickup date uses DateFormat.SHORT through DateFormatter.
        dateTag.text = DateFormatter.formatDate(date, DateFormat.SHORT)
        bookingTags.add(dateTag)
    }

    private fun initTADTag(drt: String) {
        val drtTag = PUITextviewTag(context)
        drtTag.text = drt
        bookingTags.add(drtTag)
    }

    private fun initFixedLineTag(fixedLineTag: String) {
        val fixedLineTagView = PUITextviewTag(context)
        fixedLineTagView.text = fixedLineTag
        bookingTags.add(fixedLineTagView)
    }

    private fun initTripDuration(duration: Int) {
        val fixedLineTripDuration = PUITextviewTag(context)
        val durationText = String.format(context.getString(R.string.LABEL_MINUTES), "=$duration")
        fixedLineTripDuration.text = durationText
        bookingTags.add(fixedLineTripDuration)
    }

    private fun initPassengerNumberTag(passengerNumber: Int) {
        val passengerNumberTagView = PUITextviewTag(context)
        passengerNumberTagView.text = passengerNumber.toString()
        // Passenger and equipment tags both show a bare number, so the icon is what tells them
        // apart.
        passengerNumberTagView.icon = ContextCompat.getDrawable(context, R.drawable.ic_passenger)
        bookingTags.add(passengerNumberTagView)
    }

    private fun initPersonalEquipmentsNumberTag(personalEquipmentsNumber: Int) {
        if (personalEquipmentsNumber != 0) {
            val personalEquipmentsTagView = PUITextviewTag(context)
            personalEquipmentsTagView.text = personalEquipmentsNumber.toString()
            personalEquipmentsTagView.icon = ContextCompat.getDrawable(context, R.drawable.ic_bag)
            bookingTags.add(personalEquipmentsTagView)
        }
    }

    // endregion

    // region public methods

    fun updateBookingTagsInfo(booking: PBooking) {
        updateView(booking)
    }

    fun updatePropositionTagsInfo(proposition: PRideProposition, passengerNumber: Int? = null, personalEquipment: Int? = null) {
        updateView(proposition, passengerNumber, personalEquipment)
    }

    // endregion

    // region private methods
    private fun initTagListView() {
        // Each build creates a new adapter over the same bookingTags list.
        mView.list_tags.adapter = BookingInfoTagAdapter(context, bookingTags)
        val divider = FlexboxItemDecoration(context).apply {
            setOrientation(FlexboxItemDecoration.HORIZONTAL)
            setDrawable(ContextCompat.getDrawable(context, R.drawable.space_divider))
        }
        // A rebuild replaces the divider rather than adding another.
        while (mView.list_tags.itemDecorationCount > 0) mView.list_tags.removeItemDecorationAt(0)
        mView.list_tags.addItemDecoration(divider)
        // The layout manager is set again on every build, laying the tags out in flexbox row
        // direction.
        mView.list_tags.layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW)
    }
    // endregion
}
