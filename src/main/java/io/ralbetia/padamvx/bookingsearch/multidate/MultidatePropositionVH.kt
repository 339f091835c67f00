/*
 * Binds one search response of a multi-date booking search into a list row. bindView picks one of
 * two layouts. If the booking search service reports propositions for the response, the ride block
 * is shown and filled with the date, the pickup and dropoff nodes with their times, the tags and a
 * button. Otherwise the ride block is removed and an alert banner says there are no rides. Seat
 * and equipment totals come from the shared search held by Ralbetia.bookingSearchService, and
 * every click is handed back, with the response, to the MultidatePropositionItemDelegate passed
 * in.
 */
package io.ralbetia.padamvx.bookingsearch.multidate

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import io.ralbetia.core.Ralbetia
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondaryOutlined
import io.ralbetia.ralbetia_android_design_system_module.pui2.puicustomview.PUIBannerAlert
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewTitle
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTag
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.utils.views.bookinginfo.PickupDropoffView
import io.ralbetia.services.PBookingSearchService.SearchResponse
import io.ralbetia.utils.DateFormatter
import io.ralbetia.utils.getTotalEquipments
import io.ralbetia.utils.remove
import io.ralbetia.utils.show

import java.text.DateFormat

/**
 * Holds the context, the inflated row view and the delegate that receives clicks; each bind looks
 * its views up again in container rather than caching them.
 */
class MultidatePropositionVH(private val context: Context, private val container: View,
                             private val listener: MultidatePropositionItemDelegate): RecyclerView.ViewHolder(container) {

    /**
     * Assigned on every bind that takes the proposition path; reading it before such a bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPickupDropoffView: PickupDropoffView

    /**
     * Both branches toggle the ride block and the banner in opposite directions, so a recycled row
     * flips cleanly between the two layouts.
     */
    fun bindView(searchResponse: SearchResponse){
        if (Ralbetia.bookingSearchService.search.responseHasPropositions(searchResponse)){
            initRidePropositionView(searchResponse)
        }else{
            initNoPropositionsBanner(searchResponse)
        }
    }

    /**
     * The remove listener is still wired here, so a date without rides can also be taken out of
     * the list.
     */
    private fun initNoPropositionsBanner(searchResponse: SearchResponse){
        initRideDate(searchResponse)
        container.findViewById<ConstraintLayout>(R.id.block_multidate_ride_info).remove()
        container.findViewById<PUIBannerAlert>(R.id.banner_alert_no_date).show()
        container.findViewById<PUIBannerAlert>(R.id.banner_alert_no_date).initBannerText(context.getString(R.string.FLOW_HELPER_MD_NO_RIDES))
        manageOnClickRemove(searchResponse)
    }

    private fun initRidePropositionView(searchResponse: SearchResponse){
        initRideDate(searchResponse)
        container.findViewById<ConstraintLayout>(R.id.block_multidate_ride_info).show()
        container.findViewById<PUIBannerAlert>(R.id.banner_alert_no_date).remove()
        initNodesInfoView(searchResponse)
        initTags(searchResponse)
        initShowMorePropositionsButton(searchResponse)
        manageOnClickRemove(searchResponse)
    }

    private fun initRideDate(searchResponse: SearchResponse){
        container.findViewById<PUITextviewTitle>(R.id.tv_multidate_ride_date).text = DateFormatter.formatDateWithDayOfWeek(searchResponse.date)
        container.findViewById<PUITextviewTitle>(R.id.tv_multidate_ride_date).isAllCaps = true

    }

    private fun initNodesInfoView(searchResponse: SearchResponse){

        // Shows the proposition picked for this date, else the first one; first() throws
        // NoSuchElementException on an empty list, so this relies on the check made in bindView.
        val proposition = searchResponse.propositionSelected ?: searchResponse.propositions.first()

        // Both times are formatted with the java.text.DateFormat.SHORT style.
        val pickupDate = DateFormatter.formatTime(proposition.pickupDateTime, DateFormat.SHORT)
        val dropoffDate = DateFormatter.formatTime(proposition.dropoffDateTime, DateFormat.SHORT)

        val ctxt = container.context
        // A new PickupDropoffView is built on the nodes container at each bind, from the pickup
        // and dropoff nodes of that proposition.
        mPickupDropoffView =
            PickupDropoffView(ctxt, container.findViewById<ConstraintLayout>(R.id.block_multidate_proposition_nodes), proposition.pickupNode, proposition.dropoffNode)
        mPickupDropoffView.addNodeTimeText(pickupDate, dropoffDate)
    }

    private fun initTags(searchResponse: SearchResponse){
        initTravelTimeTag(searchResponse)
        initPassengerTag()
        initEquipmentTag()
    }

    private fun initTravelTimeTag(searchResponse: SearchResponse){
        // Duration comes from the proposition whose node times are shown above.
        val duration = (searchResponse.propositionSelected ?: searchResponse.propositions.first()).duration
        // The label resource is used as a format string with the duration as its argument; for
        // example, a pattern such as "%d min" with duration 25 gives "25 min".
        val durationMsg = String.format(container.context.getString(R.string.LABEL_MINUTES),duration)
        container.findViewById<PUITextviewTag>(R.id.tag_multidate_travel_time).text = durationMsg
    }

    private fun initPassengerTag(){
        // Seat count comes from the shared search, not from the response, so every row shows the
        // same number.
        val totalSeats =
            Ralbetia.bookingSearchService.search.totalSeats
        container.findViewById<PUITextviewTag>(R.id.tag_multidate_passenger).text = totalSeats.toString()
    }

    private fun initEquipmentTag(){
        // Sums the requested personal equipment of the shared search; the tag is filled and shown
        // only when the total is nonzero, and is left as it is when the total is zero.
        val requestedPersonalEquipment = getTotalEquipments(
            Ralbetia.bookingSearchService.search.requestedPersonalEquipment
        )

        if (requestedPersonalEquipment != 0){
            container.findViewById<PUITextviewTag>(R.id.tag_booking_personal_equipment_number).text = requestedPersonalEquipment.toString()
            container.findViewById<PUITextviewTag>(R.id.tag_booking_personal_equipment_number).show()
        }

    }

    private fun initShowMorePropositionsButton(searchResponse: SearchResponse){
        container.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_show_more_propositions).text = context.getString(R.string.ACTION_VIEW_MORE_RIDES)
        manageOnClickShowMorePropositions(searchResponse)
    }

    private fun manageOnClickShowMorePropositions(searchResponse: SearchResponse){
        // The listener captures this bind's response, so a rebound row reports its new response.
        container.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_show_more_propositions).setOnClickListener {
            listener.onClickMorePropositions(searchResponse)
        }
    }

    private fun manageOnClickRemove(searchResponse: SearchResponse){
        // Replaced at every bind, so the click reports the response most recently bound to this
        // row.
        container.findViewById<ImageView>(R.id.imageView_remove_multidate_proposition).setOnClickListener {
            listener.onClickRemove(searchResponse)
        }
    }
}
