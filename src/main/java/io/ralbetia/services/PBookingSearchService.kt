/*
 * Keeps the inputs and results of one ride-booking search, works out from them which step of the
 * search flow the user is on, and tells a weakly held delegate every time that step is recomputed.
 * Each public setter changes the shared `search` object and then calls updateState. updateState
 * reads `currentState`, which checks its conditions in a fixed priority order, caches the result
 * in `state` and notifies the delegate. searchRequest reads that cached state, calls the weakly
 * held PAPIManager for one date or for several, and turns the results into SearchResponse entries.
 * back() undoes whatever the derived state says was the last step.
 */
package io.ralbetia.services

import io.ralbetia.api.PAPIManager
import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PFixedLineProposition
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.models.backend.PPersonalEquipmentType
import io.ralbetia.models.backend.PPosition
import io.ralbetia.models.backend.PRequestInfo
import io.ralbetia.models.backend.PRestError
import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.utils.isFullOfPRestError

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class PBookingSearchService(api: PAPIManager) {
    /**
     * currentState produces these values from the search fields; FIXED_LINES_DETAILS wins over
     * every other condition, and INITIAL is what remains when none holds.
     */
    enum class State {
        INITIAL,
        NODE_SELECTION,
        DEPARTURE_SET,
        DESTINATION_SET,
        PARAMETERS_SET,
        PROPOSITIONS,
        FIXED_LINES_DETAILS,
    }

    /**
     * Holds the search inputs and results in mutable fields; every computed property below reads
     * the current field values each time it is accessed.
     */
    class Search {
        var departure: LocationPosition? = null
        var destination: LocationPosition? = null
        /**
         * Starts with one date set to now, so isDateComplete is already true for a new search.
         */
        var requestedDates: List<Date> = listOf(Date())
        var timeRestriction: TimeRestrictionType = TimeRestrictionType.DEPARTURE
        var requestType: RequestType = RequestType.NEXT_SERVICE
        /**
         * searchRequest recomputes this just before each API call, so any value written elsewhere
         * is replaced at that point.
         */
        var totalSeats: Int = 0
        var passengerProfiles: List<PPassengerProfile> = mutableListOf()
            set(value) {
                field = value
            }
        var requestedPersonalEquipment: List<PPersonalEquipmentType> = listOf()
            set(value) {
                field = value
            }
        var responses: List<SearchResponse> = listOf()

        /**
         * Adds up the seats of every profile that is not ACCESS; for example, profiles asking for
         * 2 and 1 seats plus an ACCESS profile asking for 1 give 3.
         */
        val requestedStandardSeats: Int
            get() = passengerProfiles.filter { it.passengerType != PPassengerProfile.PassengerType.ACCESS }
                .sumOf { it.requestedSeat }

        /**
         * Only the first ACCESS profile counts, and the result is 0 when there is none; with the
         * example above this is 1, so searchRequest sends totalSeats 4.
         */
        val requestedAccessSeats: Int
            get() = passengerProfiles.firstOrNull { it.passengerType == PPassengerProfile.PassengerType.ACCESS }?.requestedSeat
                ?: 0

        /**
         * Does nothing when there is no ACCESS profile.
         */
        fun setAccessSeatVisibility(isVisible: Boolean) {
            val accessSeatProfile =
                passengerProfiles.firstOrNull { it.passengerType == PPassengerProfile.PassengerType.ACCESS }
            accessSeatProfile?.isEnabled = isVisible
        }

        /**
         * Becomes true once a selected response also has a fixed-line proposition chosen;
         * currentState checks this first.
         */
        val isLookingFixedLineDetails: Boolean
            get() = responses.any { it.selected && it.propositionSelected is PFixedLineProposition }

        /**
         * Under NEXT_SERVICE the date list may be empty and still count as complete, because that
         * branch of searchRequest uses the current time.
         */
        val isDateComplete: Boolean
            get() = requestedDates.isNotEmpty() || requestType == RequestType.NEXT_SERVICE

        val isMultidate: Boolean
            get() = requestedDates.size > 1

        /**
         * Needs both conditions: three dates with only one successful response give false.
         */
        val isSucessfulMultidate: Boolean
            get() = requestedDates.size > 1 && onlySuccessfulResponses.size > 1

        fun hasPropositions(): Boolean {
            return responses.any { it.propositions.isNotEmpty() }
        }

        fun responseHasPropositions(searchResponse: SearchResponse): Boolean {
            return searchResponse.propositions.isNotEmpty()
        }


        /**
         * Holds only while departure is set and destination is not; once both are set,
         * currentState reaches PARAMETERS_SET through isSearchReady instead.
         */
        val isDepartureComplete: Boolean
            get() = departure != null && destination == null

        /**
         * The mirror of isDepartureComplete: true only while destination is set and departure is
         * not.
         */
        val isDestinationComplete: Boolean
            get() = destination != null && departure == null

        val isSearchReady: Boolean
            get() = destination != null && departure != null && isDateComplete

        /**
         * Builds a new list instead of editing the old one. SearchResponse does not override
         * equals, so only that exact instance is removed.
         */
        fun removeResponse(searchResponse: SearchResponse) {
            responses = responses.toMutableList().apply {
                remove(searchResponse)
            }
        }

        val onlySuccessfulResponses: List<SearchResponse>
            get() = responses.filter { it.isSuccess }



        val propositionsWithData: HashMap<Int, PRideProposition>
            get() = HashMap<Int, PRideProposition>().apply {
                // This reads the search held by Ralbetia.bookingSearchService, not this instance.
                // Responses without bookingInfo are skipped. A kept response needs a selected
                // proposition or a non-empty list, because first() throws on an empty one. A
                // duplicate id overwrites the earlier entry.
                for (searchResponse in Ralbetia.bookingSearchService.search.responses) {
                    val id: Int = searchResponse.bookingInfo?.id ?: continue
                    val proposition: PRideProposition = searchResponse.propositionSelected
                        ?: searchResponse.propositions.first()
                    put(id, proposition)
                }
            }

        fun copyPersonalEquipment(): List<PPersonalEquipmentType> {
            return requestedPersonalEquipment.map { it.copyObject() }
        }

        /**
         * Leaves requestedPersonalEquipment as it is, and empties passengerProfiles, so both seat
         * counts read 0 until new profiles are assigned.
         */
        fun clearSearch() {
            departure = null
            destination = null
            requestedDates = listOf(Date())
            timeRestriction = TimeRestrictionType.DEPARTURE
            requestType = RequestType.NEXT_SERVICE
            totalSeats = 0
            passengerProfiles = listOf()
            responses = listOf()
        }

        /**
         * Takes the largest ageMax among the profiles, or 120 when the list is empty.
         */
        val passengerSeatsMaxAge: Int
            get() = passengerProfiles.maxByOrNull { it.ageMax }?.ageMax ?: 120

        fun copyPassengerProfiles(): List<PPassengerProfile> {
            return passengerProfiles.map { it.copyObject() }
        }

        /**
         * Sets every profile to zero seats, then gives the default profile one seat; if no profile
         * is flagged default, every profile stays at zero.
         */
        fun resetPassengerProfile() {
            for (passengerProfile in passengerProfiles) {
                passengerProfile.requestedSeat = 0
            }
            setDefaultSeatValue(1)
        }

        fun setDefaultSeatValue(value: Int) {
            val pProfile = passengerProfiles.firstOrNull { it.isDefault }
            if (pProfile != null) {
                pProfile.requestedSeat = value
            }
        }
    }

    /**
     * Holds the outcome for one date. A failed search carries an errorCode and an empty
     * proposition list.
     */
    class SearchResponse(
        val date: Date,
        val propositions: List<PRideProposition>,
        val bookingInfo: PRequestInfo? = null,
        val message: String? = null,
        val errorCode: Int? = null,
        var selected: Boolean = false,
        var propositionSelected: PRideProposition? = null,
    ) {
        /**
         * Only the errorCode decides success; a response that has a message but no code still
         * counts as successful.
         */
        val isSuccess: Boolean
            get() {
                return errorCode == null
            }
    }

    /**
     * A cached copy of currentState that only updateState refreshes, so it can lag behind changes
     * made without a following updateState call; searchRequest relies on this cached value.
     */
    var state = State.INITIAL

    var search = Search()

    /**
     * Both references are weak, so the service does not keep the API manager or the delegate
     * alive. If either has been collected, calls to it are skipped; a skipped API call means
     * searchRequest never invokes success or failure.
     */
    private val apiDelegate: WeakReference<PAPIManager>
    private var delegate: WeakReference<PBookingSearchServiceDelegate>? = null

    private fun hasSelectedNode(): Boolean {
        return selectedNode != null
    }

    /**
     * The order of the checks matters. For example, a selected node hides existing propositions;
     * both ends set with complete dates and no responses give PARAMETERS_SET.
     */
    private val currentState: State
        get() {
            return when {
                search.isLookingFixedLineDetails -> State.FIXED_LINES_DETAILS
                hasSelectedNode() -> State.NODE_SELECTION
                search.hasPropositions() -> State.PROPOSITIONS
                search.isSearchReady -> State.PARAMETERS_SET
                search.isDestinationComplete -> State.DESTINATION_SET
                search.isDepartureComplete -> State.DEPARTURE_SET
                else -> State.INITIAL
            }
        }
    private var selectedNode: PNode? = null

    /**
     * Every mutator ends here, so the delegate sees one didUpdate call for each change.
     */
    private fun updateState() {
        state = currentState
        delegate?.get()?.didUpdate(state)
    }

    init {
        apiDelegate = WeakReference(api)
    }

    /**
     * Does not call updateState, so `state` and the delegate keep the old step until the next
     * mutation or refreshState.
     */
    fun cleanData() {
        search.clearSearch()
        selectedNode = null
    }

    /**
     * Decides what to undo from the freshly derived state, not from the cached `state`, then
     * recomputes and notifies.
     */
    fun back() {
        when (currentState) {
            State.INITIAL -> {}
            State.NODE_SELECTION -> {
                selectedNode = null
            }

            State.FIXED_LINES_DETAILS -> {
                // Cannot throw here, because FIXED_LINES_DETAILS is only derived when some
                // response is selected.
                getSelectedSearchResponse().propositionSelected = null
            }

            State.DEPARTURE_SET -> {
                search.departure = null
            }

            State.DESTINATION_SET -> {
                search.destination = null
            }

            // Goes back from a complete search to an empty one: it clears both ends, sets the
            // default profile back to one seat, sets the dates back to now and removes all
            // equipment.
            State.PARAMETERS_SET -> {
                search.departure = null
                search.destination = null
                search.resetPassengerProfile()
                search.requestedDates = listOf(Date())
                search.requestedPersonalEquipment = listOf()
            }

            State.PROPOSITIONS -> {
                // With the inputs still complete, clearing the responses drops the derived state
                // back to PARAMETERS_SET.
                search.responses = listOf()
            }
        }
        updateState()
    }

    fun resetPositions() {
        search.departure = null
        search.destination = null
        selectedNode = null
        updateState()
    }

    fun resetDates() {
        search.requestedDates = listOf(Date())
        updateState()
    }

    fun removePropositions() {
        search.responses = listOf()
        updateState()
    }

    /**
     * Held only weakly, so the caller must keep its own reference to the delegate or it stops
     * receiving updates.
     */
    fun set(delegate: PBookingSearchServiceDelegate) {
        this.delegate = WeakReference(delegate)
    }

    /**
     * An empty string clears this end of the route; any other text becomes a PPosition with only
     * its address set.
     */
    fun setDeparture(address: String) {
        if (address.isEmpty()) {
            search.departure = null
        } else {
            val position = PPosition()
            position.address = address
            search.departure = position
        }
        updateState()
    }

    fun setDestination(address: String) {
        if (address.isEmpty()) {
            search.destination = null
        } else {
            val position = PPosition()
            position.address = address
            search.destination = position
        }
        updateState()
    }

    /**
     * Builds a position from coordinates only, with no address.
     */
    fun setDeparture(latitude: Double, longitude: Double) {
        val position = PPosition()
        position.latitude = latitude
        position.longitude = longitude
        search.departure = position
        updateState()
    }

    fun setDestination(latitude: Double, longitude: Double) {
        val position = PPosition()
        position.latitude = latitude
        position.longitude = longitude
        search.destination = position
        updateState()
    }

    fun setDeparture(position: LocationPosition) {
        search.departure = position
        updateState()
    }

    fun setDestination(position: LocationPosition) {
        search.destination = position
        updateState()
    }

    /**
     * The node itself is stored as this end of the route.
     */
    fun setDeparture(node: PNode) {
        search.departure = node
        updateState()
    }

    fun setDestination(node: PNode) {
        search.destination = node
        updateState()
    }

    fun setDates(requestedDates: List<Date>) {
        search.requestedDates = requestedDates
        updateState()
    }

    /**
     * Changes the first profile of that type; if there is none, nothing changes, but the delegate
     * is still notified.
     */
    fun setRequestedSeats(value: Int, passengerType: PPassengerProfile.PassengerType) {
        val passengerProfile = search.passengerProfiles.firstOrNull { it.passengerType == passengerType }
        passengerProfile?.requestedSeat = value
        updateState()
    }

    fun setPPersonalEquipments(requestedPersonalEquipment: List<PPersonalEquipmentType>) {
        search.requestedPersonalEquipment = requestedPersonalEquipment
        updateState()
    }

    fun setTimeRestriction(timeRestriction: TimeRestrictionType) {
        this.search.timeRestriction = timeRestriction
        updateState()
    }

    fun setRequestType(requestType: RequestType) {
        this.search.requestType = requestType
        updateState()
    }

    fun setSelectedNode(searchNavigationNode: PNode?) {
        selectedNode = searchNavigationNode
        updateState()
    }

    fun getSelectedNode(): PNode? {
        return selectedNode
    }

    fun setSearch(departure: LocationPosition, destination: LocationPosition) {
        search.departure = departure
        search.destination = destination
        updateState()
    }

    /**
     * Throws if no response is selected, so selectSearchResponse must be called first; afterwards
     * the derived state is FIXED_LINES_DETAILS.
     */
    fun setFixedLinePropositionSelected(value: PFixedLineProposition) {
        getSelectedSearchResponse().propositionSelected = value
        updateState()
    }

    fun refreshState() {
        updateState()
    }

    /**
     * Swaps the ends, which also swaps partial states: with only a departure set, the result is
     * DESTINATION_SET.
     */
    fun swapPositions() {
        val toDeparture = search.destination
        search.destination = search.departure
        search.departure = toDeparture
        updateState()
    }

    /**
     * Selects at most one response, compared by identity. It does not call updateState, so the new
     * selection only shows in `state` after the next update.
     */
    fun selectSearchResponse(searchResponse: SearchResponse) {
        search.responses.forEach {
            it.selected = false
            if (it == searchResponse) {
                it.selected = true
            }
        }
    }

    val isSelectedSearchResponseExist: Boolean
        get() = search.responses.any { it.selected }

    /**
     * Throws NoSuchElementException when nothing is selected; isSelectedSearchResponseExist lets
     * callers check first.
     */
    fun getSelectedSearchResponse(): SearchResponse {
        return search.responses.first { it.selected }
    }

    fun searchRequest(success: PRideResponse, failure: PErrorResponse) {
        // Checks the cached state, so the inputs must have gone through an updateState call before
        // a search can start.
        if (state != State.PARAMETERS_SET && state != State.PROPOSITIONS) {
            failure("Missing data to make search request", 3333)
            return
        }

        // Old results are dropped before the call, so they never remain next to new ones; `state`
        // is not refreshed until a callback runs.
        search.responses = listOf()

        // Calculate number of seats needed for request
        search.totalSeats = search.requestedStandardSeats
        search.totalSeats += search.requestedAccessSeats

        // Like the normal search, this branch calls updateState once its callback has run.
        if (search.isMultidate) {
            //Multi-Date Search
            apiDelegate.get()?.getRidesMultinodeForMultidate(
                search.requestType,
                search.totalSeats,
                search.requestedAccessSeats,
                search.requestedDates,
                search.timeRestriction,
                search.departure?.position,
                search.departure?.locationId,
                search.destination?.position,
                search.destination?.locationId,
            ) { multiResponses ->

                val searchResponses = mutableListOf<SearchResponse>()

                // Each entry maps a requested date either to a PRestError or to an ArrayList from
                // which positions 0, 1 and 3 are read.
                multiResponses.forEach { multiResponse ->

                    val date: Date = multiResponse.key

                    var searchResponse: SearchResponse?


                    if (multiResponse.value is PRestError) {
                        val error = multiResponse.value as PRestError
                        searchResponse = SearchResponse(
                            date,
                            listOf(),
                            null,
                            error.message,
                            error.code,
                            false,
                            null
                        )
                    } else {

                        // These casts are unchecked; a value of any other shape throws at this
                        // point, inside the callback.
                        val pListProposition =
                            (multiResponse.value as ArrayList<*>)[0] as List<PDRTProposition>
                        val pRequestInfo = (multiResponse.value as ArrayList<*>)[1] as PRequestInfo
                        val message = (multiResponse.value as ArrayList<*>)[3] as String

                        // Multi-date responses start unselected, unlike the single response of a
                        // normal search.
                        searchResponse =
                            SearchResponse(date, pListProposition, pRequestInfo, message, null, false, null)
                    }

                    searchResponses.add(searchResponse)
                }

                // The responses are stored before success or failure is called, so handlers can
                // read them.
                search.responses = searchResponses

                // When isFullOfPRestError holds, the first value is reported through failure as a
                // PRestError; otherwise success receives an empty message.
                if (multiResponses.values.toList().isFullOfPRestError) {
                    val error = multiResponses.values.toList().first() as PRestError
                    failure(error.message, error.code)
                } else success("")
                updateState()
            }
        } else {
            // Normal Search
            //Next Service case
            val date = if (search.requestType == RequestType.NEXT_SERVICE) Date() else search.requestedDates.first()
            // The date above is now for NEXT_SERVICE; otherwise it is the first requested date,
            // and first() throws if that list is empty.
            apiDelegate.get()?.getRidesMultinode(
                search.requestType,
                search.totalSeats,
                search.requestedAccessSeats,
                date,
                search.timeRestriction,
                search.departure?.position,
                search.departure?.locationId,
                search.destination?.position,
                search.destination?.locationId,
                ParametersManager.isFixedLinesEnabled(),
                { pRequestInfo: PRequestInfo, pPropositionWithData: PRideProposition?, propositions: List<PRideProposition>, message: String? ->
                    search.responses = listOf(
                        SearchResponse(
                            search.requestedDates.firstOrNull() ?: date,
                            propositions,
                            pRequestInfo,
                            message,
                            null,
                            true,
                            null
                        )
                    )
                    // The only response is created already selected, so getSelectedSearchResponse
                    // works right after a successful normal search. Its date falls back to the
                    // call date when requestedDates is empty.
                    success(message)
                    updateState()
                },
                { error: String, errorCode: Int ->
                    search.responses = listOf(
                        SearchResponse(
                            search.requestedDates.firstOrNull() ?: date,
                            listOf(),
                            null,
                            error,
                            errorCode,
                            false,
                            null
                        )

                    )
                    // The failure is kept as a response with its code, so isSuccess is false and
                    // onlySuccessfulResponses excludes it.
                    failure(error, errorCode)
                    updateState()
                }
            )
        }
    }

}
