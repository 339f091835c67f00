/*
 * Runs the passenger seat selection screen. onCreate reads seat limits from the territory
 * parameters and takes a working copy of the search's passenger profiles. It shows them through
 * PassengerSeatAdapter, with this activity as the delegate for every counter. Each plus or minus
 * click writes the new count into the copy, logs an analytics click, rebinds the list and
 * re-checks the confirm button. The counts are written back to the booking search service and the
 * screen closed only when confirm is tapped.
 */
package io.ralbetia.padamvx.bookingsearch.seats

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.analytics.PAnalyticsManager
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.managers.PVXAnalyticsManager
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.utils.views.plusorminusview.PlusOrMinusDelegate
import io.ralbetia.utils.disable
import io.ralbetia.utils.enable
import io.ralbetia.utils.getOnlyVisibleOrWithSeats
import io.ralbetia.utils.getTotalSeats
import io.ralbetia.utils.stringTag

class SeatActivity : ActivityNode(), PlusOrMinusDelegate {

    override val name = "Activity_SEATS_SELECTION"
    private val SCREEN_NAME = PVXAnalyticsManager.Screen.PASSENGERS.rawValue()

    private lateinit var passengetSeatAdapter: PassengerSeatAdapter
    private var mPassengerProfiles = Ralbetia.bookingSearchService.search.copyPassengerProfiles()
    private var maxStandardSeat = MAX_SEAT_VALUE
    /**
     * Keeps MAX_ACCESS_SEAT_VALUE when the territory has no extras or no access block.
     */
    private var maxAccessSeat: Int = MAX_ACCESS_SEAT_VALUE
    private var isAccessEnabled = false

    override fun onPlusClicked(newCurrentValue: Int, viewType: String, fieldTag: String) {
        updateSeatsCount(newCurrentValue, viewType, fieldTag)
    }

    override fun onMinusClicked(newCurrentValue: Int, viewType: String, fieldTag: String) {
        updateSeatsCount(newCurrentValue, viewType, fieldTag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seat)
        title = getString(R.string.TITLE_PASSENGER_NUMBER)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        initParam()
        // Copied again after initParam has called setAccessSeatVisibility on the same search
        // object, and before the views read the list.
        mPassengerProfiles = Ralbetia.bookingSearchService.search.copyPassengerProfiles()
        initView()
    }

    private fun initParam() {
        maxStandardSeat = ParametersManager.currentTerritoryParams.bookingFeatures.maxSeatsInBus
        ParametersManager.currentTerritoryParams.extras?.let {
            it.access?.let {
                maxAccessSeat = it.maxAccessSeatsInBus
                // Access seats count as enabled only when the flag is set and the limit is above
                // zero; the result is passed to the search before the profiles are copied.
                isAccessEnabled = it.isEnable && maxAccessSeat > 0
                Ralbetia.bookingSearchService.search.setAccessSeatVisibility(isAccessEnabled)
            }
        }
    }

    private fun initView() {
        initSeatViews()
        initButtonValidate()
    }

    private fun initSeatViews() {
        initPassengerProfilesRecycler()
    }

    private fun initPassengerProfilesRecycler() {
        findViewById<RecyclerView>(R.id.recycler_passenger_seat).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter gets the filtered list, while the button state and the confirm write-back
        // use the whole mPassengerProfiles.
        val list = mPassengerProfiles.getOnlyVisibleOrWithSeats()
        passengetSeatAdapter = PassengerSeatAdapter(this, list, MIN_SEAT_VALUE, maxStandardSeat, maxAccessSeat, this)
        findViewById<RecyclerView>(R.id.recycler_passenger_seat).adapter = passengetSeatAdapter
    }

    private fun initButtonValidate() {
        findViewById<PUIButtonPrimary>(R.id.button_validate).text = getString(R.string.ACTION_CONFIRM)
        findViewById<PUIButtonPrimary>(R.id.button_validate).isAllCaps = false
        manageButtonValidate()
    }

    private fun manageButtonValidate() {
        // The total covers every profile in the copy; any nonzero total enables the button, and
        // zero disables it.
        val isEnabled = isSeatNumberPositive(mPassengerProfiles.getTotalSeats())
        if (isEnabled) {
            findViewById<PUIButtonPrimary>(R.id.button_validate).enable()
            manageOnClickButtonValidate()
        } else
            findViewById<PUIButtonPrimary>(R.id.button_validate).disable()
    }

    private fun manageOnClickButtonValidate() {
        // Each profile's requestedSeat is written back through setRequestedSeats by its type, and
        // then the activity finishes.
        findViewById<PUIButtonPrimary>(R.id.button_validate).setOnClickListener {
            Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, it.stringTag())
            for (pPassengerProfile in mPassengerProfiles) {
                Ralbetia.bookingSearchService.setRequestedSeats(pPassengerProfile.requestedSeat, pPassengerProfile.passengerType)
            }
            finish()
        }
    }

    private fun updateSeatsCount(newCurrentValue: Int, viewType: String, fieldTag: String) {
        // viewType is the passenger type's value as passed to the counter; valueOf throws
        // IllegalArgumentException when it matches no constant name.
        val passengerType = PPassengerProfile.PassengerType.valueOf(viewType)
        // Only the first profile of that type is updated; if none matches, nothing changes, but
        // the click is still logged.
        mPassengerProfiles.firstOrNull { it.passengerType == passengerType }?.requestedSeat = newCurrentValue
        if (passengerType != PPassengerProfile.PassengerType.ACCESS)
            Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, fieldTag, PAnalyticsManager.DataType.TYPE, getString(R.string.STANDARD_SEATS))
        else
            Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, fieldTag, PAnalyticsManager.DataType.TYPE, getString(R.string.ACCESS_SEATS))
        // A full rebind lets the adapter recompute each row's upper bound from the new totals, for
        // example turning the standard rows' maximum to 0 once they reach maxStandardSeat.
        passengetSeatAdapter.notifyDataSetChanged()
        manageButtonValidate()
    }

    private fun isSeatNumberPositive(vararg seatNumber: Int) = seatNumber.sum() != 0

    companion object {
        /**
         * Defaults used until initParam overrides them; MIN_SEAT_VALUE is the lower bound for
         * every counter.
         */
        private const val MIN_SEAT_VALUE: Int = 0
        private const val MAX_SEAT_VALUE: Int = 10
        private const val MAX_ACCESS_SEAT_VALUE: Int = 2
    }
}
