/*
 * Lists the per-date search responses of a multi-date booking search and lets the user drop dates,
 * open one date's full list of propositions, or continue to booking validation. The list is backed
 * by Ralbetia.bookingSearchService.search.responses. Row clicks come back through
 * MultidatePropositionItemDelegate and change that shared search, then refresh the adapter or
 * close the screen. The continue button either opens a registration bottom sheet for logged-out
 * users, whose sign-in and sign-up callbacks call validateCustomerPhoneNumberIfNeeded, or sends
 * the chosen propositions to the API and navigates on success. Leaving by back or by the home
 * button clears the service's propositions.
 */
package io.ralbetia.padamvx.bookingsearch.multidate

import android.os.Bundle
import android.view.MenuItem

import androidx.recyclerview.widget.RecyclerView

import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puicustomview.PUIBannerInformation
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.bricks.Bricks
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.userinfo.registerbottomsheet.RegisterBottomSheetDelegate
import io.ralbetia.padamvx.userinfo.registerbottomsheet.RegisterBottomSheetDialog
import io.ralbetia.padamvx.utils.CustomLayoutManager.NoScrollLinearLayoutManager
import io.ralbetia.services.PBookingSearchService
import io.ralbetia.services.PBookingSearchService.SearchResponse
import io.ralbetia.utils.Toolbox

class MultidatePropositionsActivity : ActivityNode(), MultidatePropositionItemDelegate, RegisterBottomSheetDelegate {

    companion object {
        /**
         * Key under which the list of chosen propositions is put in the extras passed to the
         * booking validation node.
         */
        private const val EXTRA_PROPOSITIONS_LIST = "extra-propositions-list"
    }

    override val name: String
        get() = "Fragment_MULTIDATE_PROPOSITIONS"

    private lateinit var multidatePropositionAdapter: MultidatePropositionAdapter

    override fun onClickForgetPassword(message: String) {
        // The qualified super call runs the default body from RegisterBottomSheetDelegate.
        super<RegisterBottomSheetDelegate>.onClickForgetPassword(message)
    }

    override fun onSignUp() {
        validateCustomerPhoneNumberIfNeeded()
    }

    override fun onSignIn() {
        validateCustomerPhoneNumberIfNeeded()
    }

    override fun onClickMorePropositions(searchResponse: SearchResponse) {
        Ralbetia.bookingSearchService.selectSearchResponse(searchResponse)
        // The state is set before refreshState so that the refresh sees PROPOSITIONS; the screen
        // then closes.
        Ralbetia.bookingSearchService.state = PBookingSearchService.State.PROPOSITIONS
        Ralbetia.bookingSearchService.refreshState()
        finish()
    }

    override fun onClickRemove(searchResponse: SearchResponse) {
        // Removes the response from the shared search, passes the updated list to the adapter and
        // binds the book button again; once no responses remain, the screen finishes.
        Ralbetia.bookingSearchService.search.removeResponse(searchResponse)
        multidatePropositionAdapter.updateSearchResponsesList(Ralbetia.bookingSearchService.search.responses)
        initBookButton()
        if (Ralbetia.bookingSearchService.search.responses.isEmpty()){
            this@MultidatePropositionsActivity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multidate_propositions)
        initView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The service's propositions are cleared after the default back handling has run.
        Ralbetia.bookingSearchService.removePropositions()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home clears the propositions first, then goes back; every item, home or not, returns
        // true and so is reported as handled.
        when (item.itemId){
            android.R.id.home -> {
                Ralbetia.bookingSearchService.removePropositions()
                super.onBackPressed()
            }
        }
        return true
    }

    private fun initView(){
        initHeaderBannerInformation()
        initPropositionsRecyclerView()
        initBookButton()
    }

    private fun initHeaderBannerInformation(){
        findViewById<PUIBannerInformation>(R.id.banner_information_multidate).initBannerText(this@MultidatePropositionsActivity.getString(R.string.FLOW_HELPER_MD_INFO_PROPOSITIONS))
    }

    private fun initPropositionsRecyclerView(){
        // The adapter starts from the shared responses list; onClickRemove later pushes updated
        // versions through updateSearchResponsesList.
        multidatePropositionAdapter = MultidatePropositionAdapter(this, this@MultidatePropositionsActivity, Ralbetia.bookingSearchService.search.responses)
        findViewById<RecyclerView>(R.id.recyclerView_multidate_proposition).layoutManager = NoScrollLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView_multidate_proposition).adapter = multidatePropositionAdapter
        findViewById<RecyclerView>(R.id.recyclerView_multidate_proposition).setHasFixedSize(true)
    }

    /**
     * Also called after each removal, where it sets the text again and replaces the click
     * listener.
     */
    private fun initBookButton(){
        findViewById<PUIButtonPrimary>(R.id.btn_multidate_book).text = this@MultidatePropositionsActivity.getString(R.string.ACTION_CONTINUE)
        manageBookButton()
    }

    private fun manageBookButton(){
        findViewById<PUIButtonPrimary>(R.id.btn_multidate_book).setOnClickListener {
            // Logged-out users get the register sheet; logged-in users can book only when the
            // search has propositions, and otherwise see an error dialog with the no-rides
            // message.
            if (!Ralbetia.loginService.isLogged){
                val registerBSDialog = RegisterBottomSheetDialog(context = this@MultidatePropositionsActivity ,registerBottomSheetDelegate = this)
                registerBSDialog.show()
            }
            else {
                if (Ralbetia.bookingSearchService.search.hasPropositions()){
                    // The loading dialog is dismissed in both the success and the failure
                    // callback.
                    val loadingDialog = Toolbox.showLoadingDialog(this)
                    val selectedProposition: MutableList<PRideProposition> = mutableListOf()
                    // Takes one proposition per successful response with propositions: the
                    // chosen one, else the first.
                    Ralbetia.bookingSearchService.search.onlySuccessfulResponses.filter { it.propositions.isNotEmpty() }.forEach {
                        selectedProposition.add(it.propositionSelected ?: it.propositions.first())
                    }
                    val extras: HashMap<String, Any?> = HashMap()
                    // The extras map is captured by the success callback and forwarded to
                    // bookingValidation.selectNode.
                    extras[EXTRA_PROPOSITIONS_LIST] = selectedProposition

                    // Ids come from the same filtered list, in the same order, as
                    // selectedProposition, so entry i of each belongs to the same response; for
                    // example, three successful responses, one with no propositions, give two ids
                    // and two propositions. bookingInfo!! throws if a kept response has no booking
                    // info, and passenger profiles of type ACCESS are left out.
                    Ralbetia.api.createSearchPassengerForMultidate(
                        Ralbetia.bookingSearchService.search.onlySuccessfulResponses.filter { it.propositions.isNotEmpty() }.map { it.bookingInfo!!.id },
                        Ralbetia.bookingSearchService.search.passengerProfiles.filter { it.passengerType != PPassengerProfile.PassengerType.ACCESS },
                        success = {
                            loadingDialog.dismiss()
                            Bricks.bookingValidation.selectNode(this@MultidatePropositionsActivity, extras = extras)
                        },
                        failure = { failure, status ->
                            loadingDialog.dismiss()
                            Toolbox.showErrorDialog(this@MultidatePropositionsActivity, failure, negativeButtonText = this.getString(R.string.ACTION_OK))
                        })
                }
                else {
                    Toolbox.showErrorDialog(this@MultidatePropositionsActivity, this@MultidatePropositionsActivity.getString(R.string.FLOW_HELPER_MD_NO_RIDES), negativeButtonText = this@MultidatePropositionsActivity.getString(R.string.ACTION_OK))
                }
            }
        }
    }
}
