/*
 * Binds a fixed-line proposition into a list row: mode title, optional line badge, short departure
 * time, departure and arrival stop names, and the tag block. Selection toggles a See more button:
 * setSelected shows it, sets its label and attaches a handler that logs an analytics click and
 * passes the proposition to the item delegate, while setUnselected and every bind remove it.
 * Fields for display come from a local cast of the bound proposition, while the tag view and click
 * handler read mProposition.
 */
package io.ralbetia.padamvx.bookingsearch.mapsearch.propositionsearch.views

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PFixedLine
import io.ralbetia.models.backend.PFixedLineProposition
import io.ralbetia.models.backend.PFixedLineSection
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.ralbetia_android_design_system_module.pui.ride.component.PUIRideComponentView
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondary
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.managers.PVXAnalyticsManager
import io.ralbetia.padamvx.rideinfo.bottomridedetails.views.tagviews.BookingInfoTagsView
import io.ralbetia.utils.DateFormatter
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.remove
import io.ralbetia.utils.show
import java.text.DateFormat
import java.util.Date

class FixedLinePropositionVH(
    private val container: View,
    private val listener: RidePropositionItemDelegate
) : RidePropositionVH(container, listener) {

    //Views
    //--------------------------------------------------------------------------------------
    private var mRidePropositionTagInfoView: BookingInfoTagsView? = null

    //Initializations
    //--------------------------------------------------------------------------------------
    override fun setUnselected() {
        super.setUnselected()
        hideSeeMoreButton()
    }

    override fun setSelected() {
        super.setSelected()
        showSeeMoreButton()
    }

    override fun bindView(
        proposition: PRideProposition,
        passengerNumber: Int,
        personalEquipmentNumber: Int,
    ) {
        super.bindView(proposition, passengerNumber, personalEquipmentNumber)

        // The cast requires a PFixedLineProposition; any other PRideProposition throws
        // ClassCastException here.
        val fixedLineProposition = proposition as PFixedLineProposition

        initRideTagInfoView(passengerNumber, personalEquipmentNumber)
        initRideModeView(fixedLineProposition.firstMode, fixedLineProposition.firstLine)
        initRideDepartureTime(fixedLineProposition.pickupDateTime)
        initRideInfoView(fixedLineProposition.pickupNode, fixedLineProposition.dropoffNode)
        // The button starts removed on every bind; only a later setSelected shows it.
        hideSeeMoreButton()
    }

    /**
     * A null line removes the badge; otherwise it shows line.code with text and background colours
     * parsed from the line's hex strings.
     */
    private fun initRideModeView(mode: PFixedLineSection.PFixedLineMode, line: PFixedLine?) {
        container.findViewById<TextView>(R.id.tv_fixed_line_proposition_mode_information).text =
            mode.title

        if (line == null) {
            container.findViewById<TextView>(R.id.tv_fixed_line_proposition_line_information)
                .remove()
        } else {
            container.findViewById<TextView>(R.id.tv_fixed_line_proposition_line_information).text =
                line.code
            // show is needed because an earlier bind with a null line may have removed the badge.
            container.findViewById<TextView>(R.id.tv_fixed_line_proposition_line_information)
                .show()
            container.findViewById<TextView>(R.id.tv_fixed_line_proposition_line_information)
                .setTextColor(Toolbox.hexToColor(line.hexTextColor))
            container.findViewById<TextView>(R.id.tv_fixed_line_proposition_line_information)
                .setBackgroundColor(Toolbox.hexToColor(line.hexColor))
        }
    }

    /**
     * DateFormat.SHORT is the style handed to DateFormatter.formatTime for the pickup date-time.
     */
    private fun initRideDepartureTime(departureTime: Date) {
        container.findViewById<TextView>(R.id.tv_fixed_line_proposition_departure_datetime).text =
            DateFormatter.formatTime(departureTime, DateFormat.SHORT)
    }

    /**
     * The ride component receives only the two stop names, taken from the pickup and dropoff
     * nodes.
     */
    private fun initRideInfoView(departureStop: PNode, arrivalStop: PNode) {
        PUIRideComponentView(
            container.findViewById(R.id.block_fixed_line_proposition_ride_info),
            departureStop.name,
            arrivalStop.name
        )
    }

    /**
     * The tag block receives the proposition together with the passenger and personal equipment
     * counts from bindView.
     */
    private fun initRideTagInfoView(passengerNumber: Int, personalEquipmentNumber: Int) {
        mRidePropositionTagInfoView = BookingInfoTagsView(
            container.context,
            container.findViewById(R.id.block_fixed_line_proposition_tag_info),
            proposition = mProposition,
            passengerNumber = passengerNumber,
            personalEquipmentNumber = personalEquipmentNumber
        )
    }

    /**
     * Besides the button, this shows the mode block; setSelected reaches here through
     * showSeeMoreButton, so the button's show runs twice, and each call replaces the label and the
     * click listener.
     */
    private fun initSeeMoreButton() {
        container.findViewById<ConstraintLayout>(R.id.tv_fixed_line_proposition_mode_block).show()

        container.findViewById<PUIButtonSecondary>(R.id.btn_fixed_line_proposition_see_more).show()
        container.findViewById<PUIButtonSecondary>(R.id.btn_fixed_line_proposition_see_more).text =
            container.context.getString(R.string.ACTION_SEE)
        manageOnClickSeeMoreButton()
    }

    /**
     * The click is logged before the delegate is called, and the cast again requires a
     * PFixedLineProposition.
     */
    private fun manageOnClickSeeMoreButton() {
        container.findViewById<PUIButtonSecondary>(R.id.btn_fixed_line_proposition_see_more)
            .setOnClickListener {
                trackClick()
                listener.propositionItemSeeMore(
                    mProposition as PFixedLineProposition
                )
            }
    }

    private fun showSeeMoreButton() {
        container.findViewById<PUIButtonSecondary>(R.id.btn_fixed_line_proposition_see_more).show()
        initSeeMoreButton()
    }

    private fun hideSeeMoreButton() {
        container.findViewById<PUIButtonSecondary>(R.id.btn_fixed_line_proposition_see_more).remove()
    }

    /**
     * The SEE_MORE screen name is read on each click, and with no analyticsManager the tracking
     * call is skipped.
     */
    private fun trackClick() {
        val screenName = container.context.getString(R.string.SEE_MORE)
        Ralbetia.analyticsManager?.trackClic(
            PVXAnalyticsManager.Screen.PROPOSITIONS.rawValue(),
            screenName
        )
    }
}
