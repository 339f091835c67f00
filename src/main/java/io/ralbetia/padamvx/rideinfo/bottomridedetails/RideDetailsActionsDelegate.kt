/*
 * UpcomingRideBottomSheet calls these from its buttons and text rows.
 */
package io.ralbetia.padamvx.rideinfo.bottomridedetails

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.services.LocationPosition

/** What the rider can tap in a ride's details: its places, the driver, the trip, its payment and comment. */
interface RideDetailsActionsDelegate {
    /**
     * fieldTag is the tapped view's stringTag(), passed by the methods that take one.
     */
    fun onClickCallDriver(phoneNumber: String, fieldTag: String)
    fun onClickDeparture(departure: LocationPosition)
    fun onClickPickup(pickup: PNode, fieldTag: String)
    fun onClickGoToPickup(pickup: PNode, fieldTag: String)
    fun onClickDropoff(dropoff: PNode, fieldTag: String)
    fun onClickDestination(destination: LocationPosition)
    fun onClickTripDuration(booking: PBooking)
    /**
     * The same tap for a proposition instead of a booking; the bottom sheet only calls the booking
     * overload.
     */
    fun onClickTripDuration(proposition: PRideProposition)
    fun onClickPaymentInfo(booking: PBooking)
    fun onClickBookingComment(booking: PBooking, fieldTag: String)
    fun onRideDone()
}
