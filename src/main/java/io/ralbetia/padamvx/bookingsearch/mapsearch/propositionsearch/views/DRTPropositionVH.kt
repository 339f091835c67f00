/*
 * Binds a DRT ride proposition into a list row and ties its book button to selection. bindView
 * first calls the base bind, then uses mProposition to fill the tag block, the pickup and dropoff
 * place blocks and the optional discount banner, and ends with the button removed. setSelected
 * shows the button, sets its label and attaches the click handler; setUnselected removes it again.
 * A click logs an analytics event on the propositions screen and hands the proposition to the item
 * delegate.
 */
package io.ralbetia.padamvx.bookingsearch.mapsearch.propositionsearch.views

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondary
import io.ralbetia.ralbetia_android_design_system_module.puiutils.PUIKitToolbox
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.managers.PVXAnalyticsManager
import io.ralbetia.padamvx.rideinfo.bottomridedetails.views.tagviews.BookingInfoTagsView
import io.ralbetia.padamvx.utils.views.bookinginfo.PlaceView
import io.ralbetia.utils.hide
import io.ralbetia.utils.remove
import io.ralbetia.utils.show
import io.ralbetia.utils.stringPercentage

/**
 * isSelectMode only chooses between the ACTION_SELECT and ACTION_BOOK labels; the click handler
 * does the same thing in both modes.
 */
class DRTPropositionVH(
    private val container: View, private val listener: RidePropositionItemDelegate,
    private val isSelectMode: Boolean
) : RidePropositionVH(container, listener) {

    //Views
    //---------------------------------------------------------------------------------
    private var mBookingInfoTagView: BookingInfoTagsView? = null

    //Initializations
    //---------------------------------------------------------------------------------
    override fun setUnselected() {
        super.setUnselected()
        hideBookButton()
    }

    override fun setSelected() {
        super.setSelected()
        showBookButton()
    }

    /**
     * The discount helpers and the click handler cast mProposition to PDRTProposition, so any
     * other PRideProposition bound here throws ClassCastException.
     */
    override fun bindView(
        proposition: PRideProposition,
        passengerNumber: Int,
        personalEquipmentNumber: Int,
    ) {
        super.bindView(proposition, passengerNumber, personalEquipmentNumber)

        initPropositionTagInfoView(passengerNumber, personalEquipmentNumber)
        initPickupPlaceView()
        initDropoffPlaceView()
        initDiscountInfoViewIfNeeded()
        // Every bind ends with the button removed, so it becomes visible only when setSelected
        // runs after binding.
        hideBookButton()
    }

    /**
     * The tag block receives the proposition together with the passenger and personal equipment
     * counts passed into bindView.
     */
    private fun initPropositionTagInfoView(passengerNumber: Int, personalEquipmentNumber: Int) {
        mBookingInfoTagView = BookingInfoTagsView(
            container.context,
            container.findViewById(R.id.block_proposition_tag_info),
            proposition = mProposition,
            passengerNumber = passengerNumber,
            personalEquipmentNumber = personalEquipmentNumber
        )
    }

    /**
     * The pickup block shows the pickup node name and pickup date-time; the dropoff block below
     * does the same with the dropoff fields.
     */
    private fun initPickupPlaceView() {
        PlaceView(
            container.context,
            container.findViewById(R.id.block_pickup_place),
            mProposition.pickupNode.name,
            mProposition.pickupDateTime
        )
    }

    private fun initDropoffPlaceView() {
        PlaceView(
            container.context,
            container.findViewById(R.id.block_dropoff_place),
            mProposition.dropoffNode.name,
            mProposition.dropoffDateTime
        )
    }

    private fun initDiscountInfoViewIfNeeded() {
        // Only a strictly positive discount shows the banner: 0 hides it, 15 shows it with that
        // percentage, and a negative value also hides it.
        if ((mProposition as PDRTProposition).discountPercent > 0) {
            showDiscountInfoView()
            initDiscountInfoText()
        } else {
            hideDiscountInfoView()
        }
    }

    /**
     * Both the outer discount block and its inner content are shown, since hideDiscountInfoView
     * hides one and removes the other.
     */
    private fun showDiscountInfoView() {
        container.findViewById<LinearLayoutCompat>(R.id.block_ride_proposition_discount).show()
        container.findViewById<ConstraintLayout>(R.id.content_discount).show()
    }

    private fun hideDiscountInfoView() {
        container.findViewById<LinearLayoutCompat>(R.id.block_ride_proposition_discount).hide()
        container.findViewById<ConstraintLayout>(R.id.content_discount).remove()
    }

    private fun initDiscountInfoText() {
        // The label colour comes from the kit's contrast helper applied to colorPrimary.
        val labelColor = PUIKitToolbox.determineContrastedColor(ContextCompat.getColor(container.context, R.color.colorPrimary))
        // LABEL_DISCOUNT_RIDE is formatted with a single argument, the discount percent passed
        // through stringPercentage.
        container.findViewById<TextView>(R.id.tv_ride_proposition_discount).text =
            String.format(
                container.context.getString(R.string.LABEL_DISCOUNT_RIDE),
                stringPercentage((mProposition as PDRTProposition).discountPercent)
            )
        container.findViewById<TextView>(R.id.tv_ride_proposition_discount).setTextColor(labelColor)
    }

    /**
     * The button is shown here and again inside initBookButton; each selection resets the label
     * and replaces any earlier click listener.
     */
    private fun showBookButton() {
        container.findViewById<PUIButtonSecondary>(R.id.btn_ride_proposition_book).show()
        initBookButton()
    }

    private fun hideBookButton() {
        container.findViewById<PUIButtonSecondary>(R.id.btn_ride_proposition_book).remove()
    }

    private fun initBookButton() {
        container.findViewById<PUIButtonSecondary>(R.id.btn_ride_proposition_book).show()
        container.findViewById<PUIButtonSecondary>(R.id.btn_ride_proposition_book).text =
            if (isSelectMode) container.context.getString(R.string.ACTION_SELECT)
            else container.context.getString(R.string.ACTION_BOOK)
        manageOnClickBookButton()
    }

    /**
     * screenName is read once when the listener is attached and captured by the lambda for every
     * later click.
     */
    private fun manageOnClickBookButton() {
        val screenName = container.context.getString(R.string.BOOK)

        // With no analyticsManager the tracking call is skipped, but the delegate is still
        // notified.
        container.findViewById<PUIButtonSecondary>(R.id.btn_ride_proposition_book).setOnClickListener {
            Ralbetia.analyticsManager?.trackClic(
                PVXAnalyticsManager.Screen.PROPOSITIONS.rawValue(),
                screenName
            )
            listener.propositionItemValidated(mProposition as PDRTProposition)
        }
    }
}
