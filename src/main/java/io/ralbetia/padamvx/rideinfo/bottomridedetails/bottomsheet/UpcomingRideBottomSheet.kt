/*
 * Inflates the ride layout into container, attaches a bottom-sheet behavior to it, and fills the
 * texts from booking. Actions are wired once, in init, so later changes only go through
 * updatePassengerSeatsInfo and updateBookingInfo. The call-driver button and the rate block start
 * removed. updateBookingInfo shows the button when a phone number is known, and showRideToRateView
 * shows the block.
 */
package io.ralbetia.padamvx.rideinfo.bottomridedetails.bottomsheet

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PCurrentBookingInfo
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.mapsearch.initialsearch.bottomhistory.bottomsheet.LocationButtonDelegate
import io.ralbetia.padamvx.rideinfo.bottomridedetails.RideDetailsActionsDelegate
import io.ralbetia.utils.DateFormatter
import io.ralbetia.utils.remove
import io.ralbetia.utils.show
import io.ralbetia.utils.stringTag
import java.text.DateFormat

/**
 * The details of an upcoming ride in a bottom sheet over the map: its places and pickup time, its seats, the
 * live state of the ride, and the actions on it, which go to [delegate] with the booking as it is now; once the ride
 * is over, the rate view.
 */
class UpcomingRideBottomSheet(
    private val activity: Activity,
    private val container: ViewGroup,
    private var booking: PBooking,
    private val delegate: RideDetailsActionsDelegate,
    private val locationDelegate: LocationButtonDelegate
) {
    /**
     * With attachToRoot true, inflate returns container itself, so view is container and
     * findViewById searches all of it.
     */
    private val view: View = LayoutInflater.from(activity).inflate(R.layout.view_upcoming_ride_details, container, true)
    /**
     * Built after view, in declaration order. It is attached through container's layout params,
     * which must be CoordinatorLayout.LayoutParams or the cast throws.
     */
    private val behavior: BottomSheetBehavior<ViewGroup> = BottomSheetBehavior<ViewGroup>().also {
        // The sheet opens expanded; collapsed, it keeps its top part above the map's bottom.
        it.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
        it.state = BottomSheetBehavior.STATE_EXPANDED
        (container.layoutParams as CoordinatorLayout.LayoutParams).behavior = it
    }

    init {
        // SHORT is the locale's shortest time form, such as "9:41 AM".
        val time = DateFormatter.formatTime(booking.pickupTime, DateFormat.SHORT)
        text(R.id.tv_departure, activity.getString(R.string.RIDE_DEPARTURE, place(booking.departurePosition.name, booking.departurePosition.address)))
        text(R.id.tv_pickup, activity.getString(R.string.RIDE_PICKUP, booking.pickupNode.name, time))
        text(R.id.tv_dropoff, activity.getString(R.string.RIDE_DROPOFF, booking.dropoffNode.name))
        text(R.id.tv_destination, activity.getString(R.string.RIDE_DESTINATION, place(booking.destinationPosition.name, booking.destinationPosition.address)))
        // Also stores the booking, which at this point is the same one passed in.
        updatePassengerSeatsInfo(booking)

        // In init, a bare booking names the constructor parameter, which a lambda would capture as
        // it was. this.booking reads the property that updatePassengerSeatsInfo replaces.
        click(R.id.tv_departure) { delegate.onClickDeparture(this.booking.departurePosition) }
        click(R.id.tv_pickup) { delegate.onClickPickup(this.booking.pickupNode, it.stringTag()) }
        click(R.id.btn_go_to_pickup) { delegate.onClickGoToPickup(this.booking.pickupNode, it.stringTag()) }
        click(R.id.tv_dropoff) { delegate.onClickDropoff(this.booking.dropoffNode, it.stringTag()) }
        click(R.id.tv_destination) { delegate.onClickDestination(this.booking.destinationPosition) }
        click(R.id.tv_live_info) { delegate.onClickTripDuration(this.booking) }
        click(R.id.btn_comment) { delegate.onClickBookingComment(this.booking, it.stringTag()) }
        click(R.id.btn_payment_info) { delegate.onClickPaymentInfo(this.booking) }
        click(R.id.btn_location) { locationDelegate.onClickLocationButton() }
        click(R.id.btn_ride_done) { delegate.onRideDone() }
        view.findViewById<View>(R.id.btn_call_driver).remove()
        view.findViewById<View>(R.id.block_rate).remove()
    }

    /** Shows the ride's live state: the stops before the rider's, the equipment, and the driver's number when known. */
    fun updateBookingInfo(info: PCurrentBookingInfo) {
        // A null tripMap counts as 0 stops.
        text(R.id.tv_live_info, activity.getString(R.string.RIDE_LIVE_INFO, info.tripMap.orEmpty().size, info.personalEquipmentsCount))
        // optString gives "" when the key is missing, which removes the button.
        val phoneNumber = info.json.optString("driver_phone_number")
        view.findViewById<Button>(R.id.btn_call_driver).apply {
            if (phoneNumber.isEmpty()) remove() else show()
            // The listener is set again on each call, with this call's number.
            setOnClickListener { delegate.onClickCallDriver(phoneNumber, it.stringTag()) }
        }
    }

    /** Shows the seats of [booking], which the actions use from now on. */
    fun updatePassengerSeatsInfo(booking: PBooking) {
        this.booking = booking
        // The seats line splits the requested seats: with 3 requested and 1 access seat, it shows
        // 2 and 1.
        val access = booking.accessExtraSeat.requestedAccessSeats
        text(R.id.tv_seats, activity.getString(R.string.RIDE_SEATS, booking.requestedSeats - access, access))
    }

    fun checkForTutorials() {
        Ralbetia.tutorialManager.showQueuedShowCases()
    }

    /** The ride is over: the actions on it give way to the rate view. */
    fun showRideToRateView() {
        listOf(R.id.btn_go_to_pickup, R.id.btn_call_driver, R.id.btn_comment).forEach { view.findViewById<View>(it).remove() }
        view.findViewById<View>(R.id.block_rate).show()
        // The sheet is expanded, whatever its state was before.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun collapseBottomSheet() {
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Detaches the behavior from container through its layout params; nothing in this class
     * attaches it again.
     */
    fun removeBottoSheetBehavior() {
        (container.layoutParams as CoordinatorLayout.LayoutParams).behavior = null
    }

    /**
     * Uses the name first, else the address, else "" when both are null.
     */
    private fun place(name: String?, address: String?) = name ?: address.orEmpty()

    private fun text(id: Int, value: String) {
        view.findViewById<TextView>(id).text = value
    }

    /**
     * Every listener receives the tapped view, which the tagged actions turn into fieldTag.
     */
    private fun click(id: Int, action: (View) -> Unit) {
        view.findViewById<View>(id).setOnClickListener(action)
    }
}
