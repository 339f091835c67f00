/*
 * Drives the search home page from the booking search service's state. onViewCreated hands the
 * fragment to the service and draws the form and the proposition list once equipment types are
 * known; every didUpdate redraws both. Place fields go through the autocomplete activity for a
 * result, and other fields open their own pages. Booking needs a logged-in rider. It then creates
 * the search request's passengers, whose outcome goes to PropositionValidatedNavigation or
 * PropositionValidatedFailure, both given the loading dialog.
 */
package io.ralbetia.padamvx.bookingsearch.mapsearch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PFixedLineProposition
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import io.ralbetia.padamvx.bookingsearch.mapsearch.initialsearch.bottomhistory.bottomsheet.InputDelegate
import io.ralbetia.padamvx.bookingsearch.mapsearch.parametersearch.views.ReadySearchView
import io.ralbetia.padamvx.bookingsearch.mapsearch.propositionsearch.views.RidePropositionAdapter
import io.ralbetia.padamvx.bookingsearch.mapsearch.propositionsearch.views.RidePropositionItemDelegate
import io.ralbetia.padamvx.navigation.Router
import io.ralbetia.padamvx.navigation.navigateTo
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.userinfo.registerbottomsheet.RegisterBottomSheetDelegate
import io.ralbetia.padamvx.userinfo.registerbottomsheet.RegisterBottomSheetDialog
import io.ralbetia.padamvx.utils.OnBackPressedListener
import io.ralbetia.services.PBookingSearchService
import io.ralbetia.services.PBookingSearchServiceDelegate
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.getTotalEquipments
import io.ralbetia.utils.getTotalSeats

/**
 * The home page: the search form (departure, destination, date, seats, equipment) and, once searched,
 * the propositions of the search, each of which can be booked (on demand) or seen (fixed line). It
 * follows the booking search service, whose every change redraws it.
 */
class MapSearchFragment : Fragment(), InputDelegate, PBookingSearchServiceDelegate, RidePropositionItemDelegate,
    RegisterBottomSheetDelegate, OnBackPressedListener {

    /**
     * A getter, so each use reads the service Ralbetia holds at that moment.
     */
    private val service get() = Ralbetia.bookingSearchService

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_map_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes this fragment to the service; it implements PBookingSearchServiceDelegate, whose
        // didUpdate redraws the page.
        service.set(this)
        // The form is drawn once the equipment types are known, since it shows their field only then.
        if (service.search.requestedPersonalEquipment.isEmpty()) loadPersonalEquipments() else showSearch()
    }

    private fun loadPersonalEquipments() {
        val loading = Toolbox.showLoadingDialog(requireContext())
        // Drawing waits for the dialog to close, on success or failure alike. The view check
        // matters because showSearch calls requireView, which throws once the view is destroyed.
        loading.setOnDismissListener { if (view != null) showSearch() }
        // Asks for the current territory's equipment types; both callbacks get the dialog.
        Ralbetia.api.getAllPersonalEquipmentTypes(ParametersManager.currentTerritoryParams.id,
            PersonalEquipmentSelected(loading), PersonalEquipmentLoadFailed(loading, this))
    }

    override fun didUpdate(state: PBookingSearchService.State) {
        // An update can arrive after the view is destroyed, where requireView would throw.
        if (view != null) showSearch()
    }

    private fun showSearch() {
        val state = service.state
        // Ready only in PARAMETERS_SET or PROPOSITIONS; INITIAL or FIXED_LINES_DETAILS, for
        // instance, give false.
        val isReady = state == PBookingSearchService.State.PARAMETERS_SET || state == PBookingSearchService.State.PROPOSITIONS
        // Built anew on every redraw from the current search.
        ReadySearchView(requireActivity(), this, requireView().findViewById<FrameLayout>(R.id.block_search), service.search, isReady)
        showPropositions(state)
    }

    private fun showPropositions(state: PBookingSearchService.State) {
        val list = requireView().findViewById<RecyclerView>(R.id.list_propositions)
        // Only asks for the selected response once the service says one exists.
        val response = if (service.isSelectedSearchResponseExist) service.getSelectedSearchResponse() else null
        // FIXED_LINES_DETAILS lists just the selected proposition, or nothing when it is null.
        // PROPOSITIONS lists them all. Any other state lists nothing, even when a response exists.
        val propositions = when {
            response == null -> listOf()
            state == PBookingSearchService.State.FIXED_LINES_DETAILS -> listOfNotNull(response.propositionSelected)
            state == PBookingSearchService.State.PROPOSITIONS -> response.propositions
            else -> listOf()
        }
        // A fresh layout manager and adapter on each redraw, so a redraw clears any selected row.
        list.layoutManager = LinearLayoutManager(requireContext())
        // Every row gets the search's total seats and total equipment to display against.
        list.adapter = RidePropositionAdapter(this, propositions, service.search.passengerProfiles.getTotalSeats(),
            service.search.requestedPersonalEquipment.getTotalEquipments())
    }

    override fun onClickInput(input: String?, isFromInput: Boolean) {
        val intent = Intent(requireContext(), Nodes.autoCompletePage.activityClass)
            .putExtra(Router.EXTRA_DATA, hashMapOf<String, Any>(SearchAutocompleteActivity.EXTRA_INPUT to input.orEmpty()))
        @Suppress("DEPRECATION")
        startActivityForResult(intent, if (isFromInput) REQUEST_DEPARTURE else REQUEST_DESTINATION)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing or non-PNode extra gives null; together with a cancelled result, it leaves the
        // search unchanged.
        val place = data?.getSerializableExtra(SearchAutocompleteActivity.EXTRA_PLACE) as? PNode
        if (resultCode != Activity.RESULT_OK || place == null) return
        // Any other request code is ignored.
        when (requestCode) {
            REQUEST_DEPARTURE -> service.setDeparture(place)
            REQUEST_DESTINATION -> service.setDestination(place)
        }
    }

    override fun onClickCalendar() {
        navigateTo(Nodes.dateSelectionPage)
    }

    override fun onClickSeats() {
        navigateTo(Nodes.seatsSelectionPage)
    }

    override fun onClickPersonalEquipments() {
        navigateTo(Nodes.personalEquipmentsSelectionPage)
    }

    /**
     * A multi-date search's results are shown on their own page.
     */
    override fun onClickGoButton(isSuccess: Boolean) {
        // A failed search, or one with a single date, stays on this page.
        if (isSuccess && service.search.isMultidate) navigateTo(Nodes.multidatePropositions)
    }

    /**
     * A guest signs in or up first; a rider's passengers are added to the search, then the proposition
     * goes to its validation.
     */
    override fun propositionItemValidated(proposition: PDRTProposition) {
        // A guest gets the register sheet and nothing is booked. The proposition is not kept by
        // this fragment, and both sign-in outcomes only run the phone-number check.
        if (!Ralbetia.loginService.isLogged) {
            RegisterBottomSheetDialog(context = requireContext(), registerBottomSheetDelegate = this).show()
            return
        }
        val loading = Toolbox.showLoadingDialog(requireContext())
        // A one-element ArrayList, so the value stays Serializable for the next page.
        val data: HashMap<String, Any> = hashMapOf(EXTRA_PROPOSITIONS_LIST to arrayListOf(proposition))
        Ralbetia.api.createSearchRequestPassengers(
            service.getSelectedSearchResponse().bookingInfo!!.id,
            service.search.passengerProfiles.filter { it.passengerType != PPassengerProfile.PassengerType.ACCESS },
            PropositionValidatedNavigation(loading, this, data),
            PropositionValidatedFailure(loading, this))
    }

    override fun propositionItemSeeMore(proposition: PFixedLineProposition) {
        // Only records the choice in the service; the list shows just the selected proposition
        // while the state is FIXED_LINES_DETAILS.
        service.setFixedLinePropositionSelected(proposition)
    }

    /**
     * Signing up and signing in both lead to the same phone-number check.
     */
    override fun onSignUp() {
        validateCustomerPhoneNumberIfNeeded()
    }

    override fun onSignIn() {
        validateCustomerPhoneNumberIfNeeded()
    }

    override fun onBackPressed() {
        // In INITIAL, back closes the host activity; in every other state, the service steps back
        // instead.
        if (service.state == PBookingSearchService.State.INITIAL) requireActivity().finish() else service.back()
    }

    companion object {
        private const val EXTRA_PROPOSITIONS_LIST = "extra-propositions-list"
        /**
         * Request codes 1 and 2 tell apart the two place fields sharing onActivityResult.
         */
        private const val REQUEST_DEPARTURE = 1
        private const val REQUEST_DESTINATION = 2
    }
}
