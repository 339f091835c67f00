/*
 * Builds the contents of a sheet for changing the passenger seats of an existing booking, and
 * works out how the edited seat counts differ from the passengers already booked. On construction
 * it logs an appear event. It then seeds the search's passenger profiles with the booked counts,
 * reads seat limits from the territory parameters, and binds the profiles to a
 * PassengerSeatAdapter. The adapter reports plus and minus taps back through the
 * PlusOrMinusDelegate callbacks. Each tap overwrites the requestedSeat of the matching profile and
 * refreshes the list. Callers then read totals, the passengers to add or delete, and whether
 * anything changed.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride.changeseats

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.analytics.PAnalyticsManager
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PPassenger
import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.models.backend.PPassengerProfile.PassengerType
import io.ralbetia.models.backend.parameters.modules.Access
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puibutton.PUIButtonSecondary
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.seats.PassengerSeatAdapter
import io.ralbetia.padamvx.managers.PVXAnalyticsManager
import io.ralbetia.padamvx.utils.views.plusorminusview.PlusOrMinusDelegate
import io.ralbetia.utils.getMultiple
import io.ralbetia.utils.getOnlyVisibleOrWithSeats
import io.ralbetia.utils.getTotalOfSameType

class ChangeSeatsView(private val context: Context, private val mBooking: PBooking, private val passengers: List<PPassenger>) : PlusOrMinusDelegate {

    val VIEW_NAME = PVXAnalyticsManager.View.CARD_EDIT_PASSENGER_RIDE.rawValue()
    private var isAccessEnabled = false
    private lateinit var passengetSeatAdapter: PassengerSeatAdapter

    val view : View = LayoutInflater.from(context).inflate(R.layout.dialog_sheet_change_booking_passengers, null, false)
    /**
     * Every edit on this sheet goes into the requestedSeat fields of these profiles, while the
     * passengers list is only read, so the two can be compared later.
     */
    private var mPassengerProfiles: List<PPassengerProfile> = Ralbetia.bookingSearchService.search.copyPassengerProfiles()
    /**
     * Fallback limits; initParam always replaces maxStandardSeat, but replaces maxAccessSeat only
     * when the territory has access extras.
     */
    private var maxStandardSeat: Int = 10
    private var maxAccessSeat: Int = 2

    /**
     * Runs after the property initializers above, so view and mPassengerProfiles already exist
     * when initView uses them.
     */
    init {
        Ralbetia.analyticsManager?.track(VIEW_NAME, PAnalyticsManager.EventType.APPEAR)
        initView()
    }

    override fun onPlusClicked(newCurrentValue: Int, viewType: String, fieldTag: String) {
        updateSeatsCount(newCurrentValue, viewType, fieldTag)
    }

    override fun onMinusClicked(newCurrentValue: Int, viewType: String, fieldTag: String) {
        updateSeatsCount(newCurrentValue, viewType, fieldTag)
    }

    /**
     * initParam must run before initSeatViews, because the adapter is built with the seeded counts
     * and the limits it sets.
     */
    private fun initView() {
        initTitle()
        initParam()
        initSeatViews()
        initConfirmButton()
        initCancelButton()
    }

    private fun initParam() {
        // Update Passenger Profiles with the number of passengers already booked
        for(passengerProfile in mPassengerProfiles) {
            // Seeds each profile with the number of booked passengers of its type, e.g. two adult
            // passengers give the adult profile requestedSeat 2.
            passengerProfile.requestedSeat = getTotalOfSameType(this.passengers, passengerProfile.passengerType)
        }
        // The access profile's count comes from the booking's accessExtraSeat instead, replacing
        // what the loop set for it.
        mPassengerProfiles.find { passengerProfile -> passengerProfile.passengerType == PassengerType.ACCESS }?.requestedSeat = mBooking.accessExtraSeat.requestedAccessSeats

        maxStandardSeat = ParametersManager.currentTerritoryParams.bookingFeatures.maxSeatsInBus
        if(ParametersManager.currentTerritoryParams.extras != null) {
            val access : Access? = ParametersManager.currentTerritoryParams.extras!!.access
            if(access != null) {
                maxAccessSeat = access.maxAccessSeatsInBus
                // Access counts as enabled only if the flag is on and at least one access seat is
                // allowed; a limit of 0 disables it.
                isAccessEnabled = access.isEnable && maxAccessSeat > 0
                Ralbetia.bookingSearchService.search.setAccessSeatVisibility(isAccessEnabled)
            }
        }
    }

    private fun initSeatViews() {
        initPassengerProfilesRecycler()
    }

    private fun initPassengerProfilesRecycler() {
        view.findViewById<RecyclerView>(R.id.recycler_passenger_seat).layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        passengetSeatAdapter = PassengerSeatAdapter(context, getOnlyVisibleOrWithSeats(mPassengerProfiles), 0, maxStandardSeat, maxAccessSeat, this)
        view.findViewById<RecyclerView>(R.id.recycler_passenger_seat).adapter = passengetSeatAdapter
    }

    private fun updateSeatsCount(newCurrentValue: Int, viewType: String, fieldTag: String) {
        // valueOf throws IllegalArgumentException if viewType is not exactly the name of a
        // PassengerType constant.
        val passengerType = PassengerType.valueOf(viewType)
        mPassengerProfiles.find { passengerProfile -> passengerProfile.passengerType == passengerType}?.requestedSeat = newCurrentValue

        if (passengerType != PassengerType.ACCESS) {
            Ralbetia.analyticsManager?.trackClic(VIEW_NAME, fieldTag, PAnalyticsManager.DataType.TYPE, context.getString(R.string.STANDARD_SEATS))
        } else {
            Ralbetia.analyticsManager?.trackClic(VIEW_NAME, fieldTag, PAnalyticsManager.DataType.TYPE, context.getString(R.string.ACCESS_SEATS))
        }

        // The whole list is redrawn after any single count change.
        passengetSeatAdapter.notifyDataSetChanged()
    }

    fun getStandardSeatsValue(): Int = mPassengerProfiles
            .filterNot { it.passengerType == PassengerType.ACCESS }
            .sumBy { it.requestedSeat }

    /**
     * Takes the first access profile's count, or 0 when no access profile exists.
     */
    fun getAccessSeatsValue(): Int = mPassengerProfiles.filter { it.passengerType == PassengerType.ACCESS }.map { it.requestedSeat }.firstOrNull() ?: 0

    fun getPassengersToAdd(): List<PPassengerProfile> {
        // Example: with 2 adults booked and 3 requested, this yields a copy of the adult profile
        // with requestedSeat 1; types with equal or lower requests are skipped.
        val passengerPrfoilesToAdd = mPassengerProfiles.mapNotNull { profile ->
            val difference = profile.requestedSeat - getTotalOfSameType(passengers, profile.passengerType)
            if (difference > 0) profile.copyObject().apply { requestedSeat = difference } else null
        }

        // Access profiles are dropped from the result, so access seat changes never appear as
        // passengers to add.
        return passengerPrfoilesToAdd.filterNot { it.passengerType==PassengerType.ACCESS }
    }

    fun getPassengersToDelete() : List<PPassenger> {
        val passengersToDelete = arrayListOf<PPassenger>()
        for(profile in mPassengerProfiles) {
            // Example: with 3 booked and 1 requested, difference is 2 and getMultiple picks 2 of
            // that type's passengers.
            val difference = getTotalOfSameType(passengers, profile.passengerType) - profile.requestedSeat
            if(difference > 0) {
                // This local list shadows the constructor's passengers for the getMultiple call.
                val passengers = passengers.filter { passenger -> passenger.passengerType == profile.passengerType }
                passengersToDelete.addAll(getMultiple(passengers, difference))

            }
        }

        // As with additions, access passengers are left out of the deletions.
        return passengersToDelete.filterNot { it.passengerType==PassengerType.ACCESS }
    }

    /**
     * Returns true as soon as any non-access type's booked count differs from its requested count;
     * access is compared separately.
     */
    fun isStandardSeatValueDifferent() : Boolean {
        var  isDifferent=false
        for(profile in mPassengerProfiles){
            if(profile.passengerType != PassengerType.ACCESS && getTotalOfSameType(passengers, profile.passengerType)!=profile.requestedSeat){
                isDifferent=true
                break
            }
        }

        return isDifferent
    }

    /**
     * The caller supplies the earlier access count to compare with the current one.
     */
    fun isAccessSeatValueDifferent(oldCurrentValue: Int) = (oldCurrentValue != getAccessSeatsValue())

    /**
     * True when at least one standard or access seat is requested.
     */
    fun areSeatsFilled() = getStandardSeatsValue() != 0 || getAccessSeatsValue() != 0

    private fun initTitle() {
        view.findViewById<PUITextviewTitlePage>(R.id.tv_passenger_seats_title).text = context.getString(R.string.ACTION_CHANGE_PASSENGER)
    }

    /**
     * Only button labels are set here; no click listeners are attached in this class.
     */
    private fun initConfirmButton() {
        view.findViewById<PUIButtonPrimary>(R.id.btn_confirm).text = context.getString(R.string.ACTION_CONFIRM)
    }

    private fun initCancelButton() {
        view.findViewById<PUIButtonSecondary>(R.id.btn_cancel).text = context.getString(R.string.ACTION_CANCEL)
    }

}
