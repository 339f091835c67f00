/*
 * Builds the booking search panel shown once a search is ready, inflating a layout and filling its
 * departure, destination, date, seat and equipment fields from the shared booking search state in
 * Ralbetia.bookingSearchService. Constructing it replaces every child of the parent with this
 * panel. If the shared search has no passenger profiles yet, they are fetched from the API first
 * and the fields are filled only in the success callback; otherwise they are filled at once.
 * Clicks on the fields are forwarded to the InputDelegate listener, most after logging an
 * analytics click, and the search button runs the search request and reports the outcome back to
 * the listener.
 */
package io.ralbetia.padamvx.bookingsearch.mapsearch.parametersearch.views

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import io.ralbetia.api.PAPIManager
import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.analytics.PAnalyticsManager
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewRideParams
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewSearchType
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.mapsearch.initialsearch.bottomhistory.bottomsheet.InputDelegate
import io.ralbetia.padamvx.managers.PVXAnalyticsManager
import io.ralbetia.services.LocationPosition
import io.ralbetia.services.PBookingSearchService.Search
import io.ralbetia.services.PositionType
import io.ralbetia.services.RequestType
import io.ralbetia.utils.DateFormatter
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.getString
import io.ralbetia.utils.getTotalEquipments
import io.ralbetia.utils.isNotNullOrEmpty
import io.ralbetia.utils.remove
import io.ralbetia.utils.show
import io.ralbetia.utils.stringTag

import java.text.DateFormat
import java.util.Date

/**
 * Built for its side effects: the constructor inflates, fills and attaches the panel, and the
 * instance exposes only the activity and the screen name. isReady decides whether the search
 * button is shown.
 */
class ReadySearchView(
    internal val context: Activity,
    private val listener: InputDelegate,
    parent: ViewGroup,
    data: Search,
    private val isReady: Boolean = false
) {

    /**
     * Inflated without attaching to the parent; the init block attaches it after clearing the
     * parent.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.view_search_ready, parent, false)
    /**
     * Screen identifier passed to both the APPEAR event and every click event tracked by this
     * panel.
     */
    val SCREEN_NAME = PVXAnalyticsManager.Screen.SEARCH_RIDE.rawValue()

    init {

        // Checks the shared search, not the data argument, so an empty profile list in the service
        // always triggers a fetch.
        if (Ralbetia.bookingSearchService.search.passengerProfiles.isEmpty()) {
            fetchPassengerProfiles(context)
        } else {
            initView(data)
        }

        // Runs right after the fetch starts, so on the fetch path the panel is attached empty and
        // its fields are filled later when the callback arrives.
        parent.removeAllViews()
        parent.addView(view)
    }

    /**
     * Only the departure and destination fields use the data argument; the date, seat, equipment
     * and search button setup read the shared search directly. APPEAR is tracked only after all
     * fields are set.
     */
    private fun initView(data: Search) {
        initFromTextField(data)
        initToTextField(data)
        initCalendarButton()
        initSeatsButton()
        initPersonalEquipmentsButton()
        initSearchButton()
        initSwapButton()
        Ralbetia.analyticsManager?.track(SCREEN_NAME, PAnalyticsManager.EventType.APPEAR)
    }


    /**
     * When isReady is false the button goes through remove and gets no click listener.
     */
    private fun initSearchButton() {
        if (isReady) {
            showSearchButton()
        } else hideSearchButton()
    }

    private fun initCalendarButton() {
        initCalendarText()
        manageOnClickCalendarButton()
    }

    private fun initCalendarText() {
        view.findViewById<PUITextviewRideParams>(R.id.tv_calendar)
            .setTextColor(ContextCompat.getColor(context, R.color.colorText))

        val date = Ralbetia.bookingSearchService.search.requestedDates

        // requestedDates must hold at least one date, since first() throws on an empty list; only
        // the first date's day and time are shown.
        var todayOrDate = DateFormatter.formatDateWithoutYear(date.first())

        var hour = DateFormatter.formatTime(date.first(), DateFormat.SHORT)
        val timeRestrict = Ralbetia.bookingSearchService.search.timeRestriction.value

        // Compares short-format date strings of the chosen date and now, so any time on the same
        // calendar day counts as today.
        val isDateToday = isDateToday(date.first())

        if (isDateToday) todayOrDate = context.getString(R.string.LABEL_TODAY_CROP)

        // ASAP mode takes priority over dates; with three dates the multi-date label is formatted
        // with 3 and the first date's hour, while a single date gives "day. restriction hour".
        val text: String =
            if (isAsapMode()) view.context.getString(R.string.ACTION_ASAP)
            else if(date.size > 1)
                String.format(context.getString(R.string.LABEL_BOOKING_MULTIDATES), date.size, hour)
            else "$todayOrDate. ${getString(context, timeRestrict)} $hour"

        view.findViewById<PUITextviewRideParams>(R.id.tv_calendar).setText(text)
    }

    /**
     * ASAP means the request type is NEXT_SERVICE.
     */
    private fun isAsapMode() : Boolean{
        return Ralbetia.bookingSearchService.search.requestType == RequestType.NEXT_SERVICE
    }

    private fun isDateToday(date : Date) : Boolean {
        return DateFormatter.formatDate(date, DateFormat.SHORT) == DateFormatter.formatDate(Date(), DateFormat.SHORT)
    }

    /**
     * Seats are standard plus accessible, so 2 standard and 1 accessible show 3.
     */
    private fun initSeatsButton() {
        val seatNumber = getSeatsNumber(Ralbetia.bookingSearchService.search.requestedStandardSeats, Ralbetia.bookingSearchService.search.requestedAccessSeats)
        val requestedPersonalEquipments = Ralbetia.bookingSearchService.search.requestedPersonalEquipment

        // Without equipments the count goes through the passenger-number label; with equipments
        // the bare number is shown instead.
        if(requestedPersonalEquipments.isEmpty()){
            val text = String.format(context.getString(R.string.LABEL_PASSENGER_NUMBER), seatNumber)
            view.findViewById<PUITextviewRideParams>(R.id.tv_seats).setText(text)
        }

        else view.findViewById<PUITextviewRideParams>(R.id.tv_seats)
            .setText(seatNumber.toString())

        manageOnClickSeatsButton()

    }

    /**
     * With no equipments the field is removed and gets no click listener.
     */
    private fun initPersonalEquipmentsButton() {
        val personalEquipments = Ralbetia.bookingSearchService.search.requestedPersonalEquipment

        if(personalEquipments.isEmpty()){
            remove(view.findViewById<PUITextviewRideParams>(R.id.tv_personal_equipments))
        }

        else {
            view.findViewById<PUITextviewRideParams>(R.id.tv_personal_equipments)
                .setText(personalEquipments.getTotalEquipments().toString())

            show(view.findViewById<PUITextviewRideParams>(R.id.tv_personal_equipments))

            manageOnClickPersonalEquipmentsButton()
        }

    }

    private fun initFromTextField(data: Search) {
        initFromText(data)
        manageOnClickFromTextfield()
    }

    private fun initToTextField(data: Search) {
        initToText(data)
        manageOnClickToTextfield()
    }

    private fun initFromText(data: Search) {

        // The hint stays visible when setAddress returns an empty string for a missing departure.
        view.findViewById<PUITextviewSearchType>(R.id.tv_search_from).setHint(context.getString(R.string.PLACEHOLDER_DEPARTURE))

        view.findViewById<PUITextviewSearchType>(R.id.tv_search_from).setText(
            setAddress(data.departure)
        )

        val icon = setIcon(true, data.departure)
        icon?.let { view.findViewById<PUITextviewSearchType>(R.id.tv_search_from).setStartIcon(it) }

    }

    private fun initToText(data: Search) {
        view.findViewById<PUITextviewSearchType>(R.id.tv_search_to).setHint(context.getString(R.string.PLACEHOLDER_DESTINATION))
        view.findViewById<PUITextviewSearchType>(R.id.tv_search_to).setText(
            setAddress(data.destination)
        )

        val icon = setIcon(false, data.destination)
        icon?.let { view.findViewById<PUITextviewSearchType>(R.id.tv_search_to).setStartIcon(it) }
    }

    /**
     * A missing position and the GOOGLE, GEOLOCATION, HISTORY and MAP types share the plain dot
     * icons; NODE gets node pickup or dropoff icons, and FAVORITE gets the favorite icon tinted
     * with the pickup or dropoff colour.
     */
    private fun setIcon(isPickup: Boolean, position: LocationPosition?): Drawable? {
        if (position == null) {
            return if (isPickup) ContextCompat.getDrawable(context, R.drawable.dot_departure)
            else ContextCompat.getDrawable(context, R.drawable.dot_arrival)
        }

        // The when is used as an expression, so Kotlin requires every PositionType to be covered.
        return when (position.type) {
            PositionType.NODE -> {
                if (isPickup) ContextCompat.getDrawable(context, R.drawable.ralbetia_ic_node_pickup)
                else ContextCompat.getDrawable(context, R.drawable.ralbetia_ic_node_dropoff)
            }

            PositionType.FAVORITE -> {
                if (isPickup) Toolbox.tint(context, R.drawable.ic_favorite, R.color.colorPickup)
                else Toolbox.tint(context, R.drawable.ic_favorite, R.color.colorDropoff)
            }

            PositionType.GOOGLE, PositionType.GEOLOCATION, PositionType.HISTORY, PositionType.MAP -> {
                if (isPickup) ContextCompat.getDrawable(context, R.drawable.dot_departure)
                else ContextCompat.getDrawable(context, R.drawable.dot_arrival)
            }
        }
    }

    /**
     * For GOOGLE, MAP and FAVORITE the inner position's name is used, falling back to its address
     * when the name is null or empty; NODE, HISTORY and GEOLOCATION use the outer name. A null
     * position gives an empty string.
     */
    private fun setAddress(position: LocationPosition?): String? {
        position ?: return ""

        return when (position.type) {
            PositionType.GOOGLE, PositionType.MAP, PositionType.FAVORITE -> {
                if (position.position.name.isNotNullOrEmpty()) position.position.name
                else position.position.address
            }

            PositionType.NODE, PositionType.HISTORY, PositionType.GEOLOCATION -> {
                position.name
            }
        }
    }

    private fun initSearchTextButton() {
        view.findViewById<PUIButtonPrimary>(R.id.btn_search).setText(context.getString(R.string.ACTION_SEARCH))
    }

    private fun initSwapButton() {
        view.findViewById<ImageView>(R.id.btn_swap_positions).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_double_direction))
        manageOnClickSwapButton()
    }

    private fun showSearchButton() {
        show(view.findViewById<PUIButtonPrimary>(R.id.btn_search))
        initSearchTextButton()
        manageOnClickSearchButton()
    }

    private fun hideSearchButton() {
        remove(view.findViewById<PUIButtonPrimary>(R.id.btn_search))
    }

    /**
     * The click only swaps positions in the shared service; this handler does not rewrite the
     * panel's text fields.
     */
    private fun manageOnClickSwapButton() {
        view.findViewById<ImageView>(R.id.btn_swap_positions).setOnClickListener {
            Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, it.stringTag())
            Ralbetia.bookingSearchService.swapPositions()
        }

    }

    /**
     * The loading dialog is dismissed in both callbacks, and the listener gets true on success and
     * false on failure.
     */
    private fun manageOnClickSearchButton() {
        view.findViewById<PUIButtonPrimary>(R.id.btn_search).setOnClickListener {
            Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, it.stringTag())
            val dialog = Toolbox.showLoadingDialog(context)
            Ralbetia.bookingSearchService.searchRequest(
                {
                    listener.onClickGoButton(true)
                    dialog.dismiss()
                },
                failure = { message, code ->
                    listener.onClickGoButton(false)
                    dialog.dismiss()
                    // backend error code that comes with a "know more" action
                    if(code == PAPIManager.CODE_UNBOOKABLE_LINE){
                        // Only the unbookable-line code gets a dialog with know-more and close
                        // actions; any other code gets a dialog with a single OK action.
                        Toolbox.showErrorDialog(context, message, context.getString(R.string.ACTION_KNOWMORE), null, context.getString(R.string.ACTION_CLOSE), validate = {onKnowMore(this)})
                    }
                    else Toolbox.showErrorDialog(context, message, null, null, context.getString(R.string.ACTION_OK))
                })
        }
    }

    private fun manageOnClickCalendarButton() {
        view.findViewById<PUITextviewRideParams>(R.id.tv_calendar).setOnClickListener {
            Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, it.stringTag())
            listener.onClickCalendar()
        }
    }

    private fun manageOnClickSeatsButton() {
        view.findViewById<PUITextviewRideParams>(R.id.tv_seats).setOnClickListener {
            Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, it.stringTag())
            listener.onClickSeats()
        }
    }

    /**
     * Unlike the other field clicks, this one logs no analytics event.
     */
    private fun manageOnClickPersonalEquipmentsButton() {
        view.findViewById<PUITextviewRideParams>(R.id.tv_personal_equipments).setOnClickListener {
            listener.onClickPersonalEquipments()
        }
    }

    /**
     * Sends the field's current text and true to onClickInput; the destination handler below calls
     * it without the second argument.
     */
    private fun manageOnClickFromTextfield() {
        view.findViewById<PUITextviewSearchType>(R.id.tv_search_from).setOnClickListener {
            Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, it.stringTag())
            val text = view.findViewById<PUITextviewSearchType>(R.id.tv_search_from).text.toString()
            listener.onClickInput(text, true)
        }
    }

    private fun manageOnClickToTextfield() {
        view.findViewById<PUITextviewSearchType>(R.id.tv_search_to).setOnClickListener {
            Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, it.stringTag())
            val text = view.findViewById<PUITextviewSearchType>(R.id.tv_search_to).text.toString()
            listener.onClickInput(text)
        }
    }

    /**
     * Uses the current territory's id; on success the profiles are stored in the shared search, so
     * later panels skip the fetch, and the fields are filled from the shared search rather than
     * the constructor data. On failure only an error dialog is shown and the attached panel stays
     * unfilled.
     */
    private fun fetchPassengerProfiles(context: Context) {

        val dialog = Toolbox.showLoadingDialog(context)
        Ralbetia.api.getAllPassengerProfiles(ParametersManager.currentTerritoryParams.id, true,
            {
                dialog.dismiss()
                Ralbetia.bookingSearchService.search.passengerProfiles = it
                initView(Ralbetia.bookingSearchService.search)
            },
            { message, _ ->
                dialog.dismiss()
                Toolbox.showErrorDialog(context, message, null, null, context.getString(R.string.ACTION_OK))
            }
        )

    }

    /**
     * Sums any number of seat counts and returns 0 when none are passed.
     */
    private fun getSeatsNumber(vararg seatNumber : Int) : Int{
        var total = 0
        for(seat in seatNumber) total += seat
        return total
        }

}
