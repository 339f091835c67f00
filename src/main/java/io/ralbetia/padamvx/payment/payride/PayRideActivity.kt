/*
 * Drives the ride payment screen. It reads the ride propositions handed to the page, fetches the
 * customer's wallet and any applicable reductions, asks the backend for a repriced proposition,
 * and rebuilds the invoice, promo code, payment mode and pay button blocks from the result. Each
 * resume restarts that chain through initParam, getPropositionsData and initView, and each
 * successful reprice calls initMonoDateView again, so amountToPay, reductionsApplied and the views
 * are rebuilt many times from shared fields. Child views report promo, reduction, payment mode and
 * wallet events back through the override methods, which adjust amountToPay or reductionsApplied
 * and refresh the button. A multi-date search takes a separate path that lists the dates and books
 * them all on board in one request, while a single date pays through the selected mode, or as free
 * when amountToPay is zero or less, then validates the booking and navigates onward.
 */
package io.ralbetia.padamvx.payment.payride

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.analytics.PAnalyticsManager
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PReduction
import io.ralbetia.models.backend.PReductionInfo
import io.ralbetia.models.backend.PRidePropositionReduction
import io.ralbetia.models.backend.PWallet
import io.ralbetia.models.frontend.payment.SimplePaymentParams
import io.ralbetia.ralbetia_android_design_system_module.pui.tooltip.information.PUIToolTipInformation
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puiutils.PUIKitToolbox
import io.ralbetia.padamvx.App
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.managers.PVXAnalyticsManager
import io.ralbetia.padamvx.navigation.navigateFromMainPage
import io.ralbetia.padamvx.navigation.navigateTo
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.payment.payride.discounts.ReductionSelectionView
import io.ralbetia.padamvx.payment.payride.discounts.ReductionSelectionViewDelegate
import io.ralbetia.padamvx.payment.payride.invoice.views.InvoiceView
import io.ralbetia.padamvx.payment.payride.invoice.views.InvoiceViewDelegate
import io.ralbetia.padamvx.payment.payride.invoice.views.promocode.InvoiceCodePromoDelegate
import io.ralbetia.padamvx.payment.payride.multidatedetails.views.MultiDateDetailsView
import io.ralbetia.padamvx.payment.payride.paymentmodes.PaymentMode
import io.ralbetia.padamvx.payment.payride.paymentmodes.PaymentModeViewDelegate
import io.ralbetia.padamvx.payment.payride.paymentmodes.creditcard.views.CreditCardPaymentModeDelegate
import io.ralbetia.padamvx.payment.payride.paymentmodes.credits.CreditsPaymentMode
import io.ralbetia.padamvx.payment.payride.paymentmodes.onboard.views.OnBoardPaymentMode
import io.ralbetia.padamvx.payment.payride.paymentmodes.views.PaymentModesView
import io.ralbetia.padamvx.payment.payride.promocode.PromoCodeViewDelegate
import io.ralbetia.padamvx.payment.payride.promocode.views.PromoCodeView
import io.ralbetia.padamvx.utils.payment.ticketing.copy
import io.ralbetia.padamvx.utils.payment.ticketing.getById
import io.ralbetia.padamvx.utils.payment.ticketing.getOnlySelected
import io.ralbetia.padamvx.utils.payment.ticketing.manageStandardTicket
import io.ralbetia.padamvx.utils.payment.ticketing.toJSON
import io.ralbetia.padamvx.utils.views.bookinginfo.BookingThumbnailView
import io.ralbetia.padamvx.utils.views.payment.PaymentInfoView
import io.ralbetia.padamvx.wallet.credits.CreditsWalletDelegate
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.convertToArrayList
import io.ralbetia.utils.findFirstElementMatching
import io.ralbetia.utils.formatPriceWithCents
import io.ralbetia.utils.hasMultipleItems
import io.ralbetia.utils.mergeWith
import io.ralbetia.utils.remove
import io.ralbetia.utils.replaceFirst
import io.ralbetia.utils.show
import io.ralbetia.utils.stringTag

import java.util.Date

/**
 * Child views are passed this activity as their delegate, so their events come back through the
 * override methods below.
 */
class PayRideActivity : ActivityNode(), PromoCodeViewDelegate,
    PaymentModeViewDelegate, CreditCardPaymentModeDelegate,
    CreditsWalletDelegate, InvoiceCodePromoDelegate,
    InvoiceViewDelegate, ReductionSelectionViewDelegate {
    override val name = "Activity_PAYRIDE"
    companion object {
        private const val EXTRA_PROPOSITIONS_LIST = "extra-propositions-list"
        private const val EXTRA_BOOKING = "extra-booking"
        private const val EXTRA_BOOKINGS_LIST = "extra-bookings-list"
        /**
         * Sums each proposition's price as Float, starting from 0f, so an empty list gives 0f and
         * prices 3.5 and 2.0 give 5.5f.
         */
        fun getTotalBookingPrice(propositions: List<PDRTProposition>): Float {
            var totalPrice = 0f
            propositions.forEach { proposition ->
                totalPrice += proposition.price.toFloat()
            }
            return totalPrice
        }
    }

    // UI
    private var promoCodeView: PromoCodeView? = null
    /**
     * Replaced on every initBlockPaymentMode. Its selectedPaymentMode is what the pay click pays
     * with, while the selectedPaymentMode field below drives the button text and the invoice
     * toggle.
     */
    private var paymentModesView: PaymentModesView? = null
    private var multiDateDetailsView: MultiDateDetailsView? = null
    /**
     * Amount shown on the pay button and charged on click. initMonoDateView resets it to the first
     * proposition's price; applying a promo sets it to the reduced price and removing the promo
     * adds the discount back.
     */
    private var amountToPay = 0.0
    /**
     * Assigned only in initBlockBookingInvoice, which the multi-date path never calls; the promo
     * and invoice callbacks read it, so they depend on initMonoDateView having run first.
     */
    private lateinit var invoiceView: InvoiceView

    internal val SCREEN_NAME = PVXAnalyticsManager.Screen.PAYMENT.rawValue()

    // Logic
    private var isFreeMode = false
    private var selectedPaymentMode: PaymentMode? = null
    private var isPromoCodeEnabled = false
    private var customerWallet: PWallet? = null
    lateinit var propositions: ArrayList<PDRTProposition>
    /**
     * Stays -1 until getPropositionsData reads it from the first successful search response, and
     * keeps -1 on the multi-date path.
     */
    private var bookingId = -1
    /**
     * Null until getAvailableReductions receives a non-empty list; displayInvoiceReductionLink
     * treats null and empty the same way.
     */
    private var reductionsAvailable: List<PReduction>? = null
    /**
     * Read once when the activity is constructed; the cast throws a ClassCastException if the
     * current user is not a PCustomer.
     */
    private val reductions: List<PReduction>? = (Ralbetia.user as PCustomer).reductions
    /**
     * One entry per reduction id with a passenger count. Each available reduction that has no
     * entry yet gets one with 0 passengers.
     */
    private var reductionsApplied: ArrayList<PReductionInfo> = arrayListOf()
    private var isKeyboardManaged = false

    //Paiement
    override fun onSelectedPaymentMode(mode: PaymentMode) {
        // The invoice toggle runs before the field is updated, so showOrHideInvoiceInfo compares
        // the new mode with the previous one. With a single mode available the invoice block is
        // never toggled.
        triggerSelectPaymentModeAnalytic(mode)
        paymentModesView?.paymentModes?.let { paymentModes ->
            if (paymentModes.hasMultipleItems()) showOrHideInvoiceInfo(mode)
        }
        selectedPaymentMode = mode
        // Rebinds the pay button's text and click action for the new mode.
        initValidationButton(mode)
    }

    override fun onUseAnotherCardSelected(fieldTag: String) {
        Ralbetia.analyticsManager?.trackClic(
            SCREEN_NAME,
            fieldTag
        )
    }

    override fun onCreditCardSelected(card: PCreditCard) {
        Ralbetia.analyticsManager?.trackClic(
            SCREEN_NAME,
            getString(R.string.CHANGE_CARD)
        )
    }

    override fun onRegisterCardSelected(fieldTag: String) {
        Ralbetia.analyticsManager?.trackClic(
            SCREEN_NAME,
            fieldTag
        )
    }

    //Wallet
    override fun onBuyCreditsClicked(fieldTag: String) {
        Ralbetia.analyticsManager?.trackClic(
            SCREEN_NAME,
            fieldTag
        )
        // When the user comes back from the shop, onResume runs again and fetches the wallet anew.
        navigateTo(Nodes.shopCreditsPage)
    }

    //onCodePromo
    override fun onPromoCodeClicked() {
        Ralbetia.analyticsManager?.trackClic(
            SCREEN_NAME,
            getString(R.string.ADD_PROMO)
        )
    }

    /**
     * Undoes applyPromoCode: adding the discount back restores the amount before the promo, e.g.
     * 7.5 + 2.5 = 10.0. Then the promo line leaves the invoice, the code field reappears and
     * refreshPayButton recomputes the text and free mode.
     */
    override fun onRemoveCodePromoClicked(promoValue: Float) {
        amountToPay += promoValue
        invoiceView.removeCodePromoView()
        promoCodeView?.show()
        invoiceView.bookingThumbnailView?.removeBookingPrice()
        refreshPayButton()
    }

    override fun deletePromoCode(totalPrice: Float) {
        // Only the free flag is cleared here; the next refreshPayButton recomputes it from
        // amountToPay.
        isFreeMode = false
    }

    override fun checkPromoCode(bookingId: Int, propositions: List<PDRTProposition>, promoCode: String) {
        // Checks the code for the first proposition only. Both callbacks dismiss the loading
        // dialog before anything else runs; on failure the field shows negative feedback and is
        // reset from the error dialog's OK button.
        val dialog = Toolbox.showLoadingDialog(this)
        Toolbox.hideSoftKeyboard(this)
        Ralbetia.api.checkPromoCode(promoCode,
            bookingId,
            propositions.first().id, { reducedPrice, _ ->
                dialog.dismiss()
                applyPromoCode(propositions, reducedPrice, promoCode)
            },
            { error, errorValues ->
                dialog.dismiss()
                promoCodeView?.showPromoCodeCheckFeedback(false)
                Toolbox.showErrorDialog(
                    this,
                    error,
                    null,
                    null,
                    getString(R.string.ACTION_OK), { promoCodeView?.resetPromoCodeView() }
                )
         })
    }

    //DiscountProfiles
    override fun onConfirmClick(reductionsInfo: List<PReductionInfo>) {
        // Keeps the copy of the confirmed list and reprices with its selected entries; the invoice
        // and button are rebuilt when the price request returns.
        reductionsApplied = reductionsInfo.convertToArrayList().copy()
        getPropositionPriceWithReductions(propositions.first(), reductionsApplied.getOnlySelected())
    }

    override fun onClickReduction() {
        // The analytics label depends on whether any reduction is already selected: edit if so,
        // add otherwise.
        if (reductionsApplied.getOnlySelected().isNotEmpty()) {
            Ralbetia.analyticsManager?.trackClic(
                SCREEN_NAME,
                getString(R.string.EDIT_DISCOUNT_TICKET)
            )
        } else {
            Ralbetia.analyticsManager?.trackClic(
                SCREEN_NAME,
                getString(R.string.ADD_DISCOUNT_TICKET)
            )
        }
        showReductionSelectionView()
    }

    override fun onRemoveDiscountProfiles(discountProfileId: Int) {
        Ralbetia.analyticsManager?.trackClic(
            SCREEN_NAME,
            getString(R.string.DELETE_DISCOUNT_TICKET)
        )
        // Zeroing the count takes the reduction out of getOnlySelected without dropping its entry,
        // so the user can pick it again in the sheet.
        reductionsApplied.getById(discountProfileId).passengersNumber = 0
        getPropositionPriceWithReductions(propositions.first(), reductionsApplied.getOnlySelected())
        // Runs before the reprice returns, so it still shows the current amount; the request's
        // success path rebuilds the view with the new price.
        refreshPayButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        Ralbetia.analyticsManager?.track(SCREEN_NAME, PAnalyticsManager.EventType.APPEAR)
        // The payment provider gets this activity as its context before any payment mode is built
        // in onResume; onActivityResult later forwards results to it.
        App.appPaymentProvider.setContext(this)
    }

    /**
     * The whole screen is rebuilt on every resume, e.g. after returning from the credits shop.
     * getPropositionsData must run before initView because initView reads propositions; the
     * keyboard listener is only installed for single-date searches.
     */
    override fun onResume() {
        super.onResume()
        if (!Ralbetia.bookingSearchService.search.isSucessfulMultidate) {
            manageKeyBoard()
        }
        initParam()
        getPropositionsData()
        initView()

    }

    private fun initView() {
        if (Ralbetia.bookingSearchService.search.isSucessfulMultidate){
            initMultiDateView()
        }else{
            // On-board-only territories skip the wallet fetch and build the view at once with no
            // wallet; otherwise the build waits for the wallet callback.
            if (!ParametersManager.isOnlyOnboardPaymentEnabled) getCustomerWallet() else {
                initMonoDateView(propositions, bookingId, null, null)
                getAvailableReductions(propositions.first(), reductionsApplied.getOnlySelected())
            }
        }
    }


    private fun initParam() {
        // Refreshed from the current territory's parameters on each resume.
        isPromoCodeEnabled = ParametersManager.currentTerritoryParams.paymentFeatures.promoCode.isEnable
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handles the toolbar home button. It calls super.onBackPressed directly, so the back
        // click is tracked once and not again through this class's onBackPressed. It returns true
        // for every item, so no item falls through to default handling.
        if (item.itemId == android.R.id.home) {
            trackBack()
            super.onBackPressed()
        }
        return true
    }

    override fun onBackPressed() {
        // System back is tracked after the superclass has handled it.
        super.onBackPressed()
        trackBack()
    }

    private fun trackBack() {
        Ralbetia.analyticsManager?.trackClic(
            SCREEN_NAME,
            getString(R.string.BACK)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, pData: Intent?) {
        super.onActivityResult(requestCode, resultCode, pData)
        App.appPaymentProvider.onActivityResult(requestCode, pData)
    }

    /**
     * Logic
     */

    private fun initValidationButton(paymentMode: PaymentMode) {
        // A multi-date search keeps its own button, which books every date on board.
        if (Ralbetia.bookingSearchService.search.isSucessfulMultidate) return
        // The on-board mode gets the fixed on-board label, and every other mode gets text based on
        // the amount. Both end with the same click handler, which pays through the selected mode.
        if (paymentMode is OnBoardPaymentMode) {
            initPayOnBoardButton(bookingId, propositions.first())
        } else {
            initPayButton(bookingId, propositions.first())
        }
    }

    private fun getPropositionsData() {
        // When data is null nothing is assigned here. Otherwise the proposition list is taken from
        // the extras with an unchecked cast.
        this.data?.let { extras ->
            propositions =
                extras.get(EXTRA_PROPOSITIONS_LIST) as ArrayList<PDRTProposition>

            // The merge only runs while no reduction is selected, as on the first resume; once the
            // user or a reprice has selected reductions, a later resume keeps them. bookingId
            // comes from the first successful search response, whose bookingInfo must be non-null.
            if (!Ralbetia.bookingSearchService.search.isSucessfulMultidate && reductionsApplied.getOnlySelected().isEmpty()) {
                bookingId = Ralbetia.bookingSearchService.search.onlySuccessfulResponses[0].bookingInfo!!.id
                reductionsApplied.mergeWith(propositions.first().reductionsInfo)
            }
        }
    }

    private fun getCustomerWallet() {
        // The failure path passes a trailing callback that finishes the activity, since on this
        // path the screen is only built once the wallet arrives.
        val dialog = Toolbox.showLoadingDialog(this)
        Ralbetia.walletTool.getCustomerWallet(App.appPaymentProvider, { wallet ->
            customerWallet = wallet
            // The view is built right away with the base price, then again when the reprice
            // started by getAvailableReductions returns.
            initMonoDateView(propositions, bookingId, wallet, null)
            getAvailableReductions(propositions.first(), reductionsApplied.getOnlySelected())
            dialog.dismiss()
        }, { walletError, walletErrorValues ->
            Toolbox.showErrorDialog(
                this,
                walletError,
                null,
                null,
                getString(R.string.ACTION_OK),
                null,
                null
            ) { finish() }
            dialog.dismiss()
        })
    }

    private fun getAvailableReductions(proposition: PDRTProposition, reductionsInfo: List<PReductionInfo>) {
        // Does nothing when ticketing is disabled, which leaves the caller's base-price view in
        // place. The request uses propositions.first().id; callers pass that same first
        // proposition.
        if (ParametersManager.isTicketingEnabled) {
            val dialog = Toolbox.showLoadingDialog(this)
            Ralbetia.api.getApplicableDiscountForProposition(propositions.first().id, { reductions ->
                if (reductions.isNotEmpty()) {
                    // Example: with available ids 1 and 2 and an existing entry for 1, only id 2
                    // is added, with 0 passengers.
                    reductionsAvailable = reductions
                    // A reduction already listed, from the proposition or an earlier resume, keeps its entry.
                    reductionsAvailable?.filter { reduction -> reductionsApplied.none { it.reductionId == reduction.id } }?.forEach { reduction ->
                        val reductionInfo = PReductionInfo()
                        reductionInfo.reductionId = reduction.id
                        reductionInfo.passengersNumber = 0
                        reductionsApplied.add(reductionInfo)
                    }
                }
                // Reprices even when no reduction is available, so the invoice is rebuilt after
                // every successful fetch.
                getPropositionPriceWithReductions(proposition, reductionsInfo)
                dialog.dismiss()
            },{ error, _ ->
                Toolbox.showErrorDialog(
                    this,
                    error,
                    null,
                    null,
                    getString(R.string.ACTION_OK), null, null, null)
                dialog.dismiss()
            })
        }
    }

    private fun getPropositionPriceWithReductions(proposition: PDRTProposition, reductionsInfo: List<PReductionInfo>) {
        // Sends the reductions as JSON and gets back an updated proposition plus details for each
        // reduction. The updated proposition replaces the first list entry, the passenger counts
        // the server returns overwrite the matching reductionsApplied entries, and entries the
        // server leaves out keep their count. Skipped when ticketing is disabled.
        if (ParametersManager.isTicketingEnabled) {
            val dialog = Toolbox.showLoadingDialog(this)
            Ralbetia.api.getCustomerPropositionPrice(proposition, reductionsInfo.toJSON(), { propositionUpdated, reductions ->
                propositions.replaceFirst(propositionUpdated)
                reductions.forEach { reductionApplied ->
                    val reduction = reductionsApplied.findFirstElementMatching { reductionInfo ->
                        reductionInfo.reductionId == reductionApplied.reductionId
                    }
                    reduction?.run {
                        reduction.passengersNumber = reductionApplied.passengerNumber
                    }
                }
                // customerWallet is reused so the rebuild keeps the wallet without a new fetch; it
                // is null on the on-board-only path.
                initMonoDateView(propositions, bookingId, customerWallet, reductions)
                dialog.dismiss()
            },{ error, _ ->
                Toolbox.showErrorDialog(
                    this,
                    error,
                    null,
                    null,
                    getString(R.string.ACTION_OK), null, null, null)
                dialog.dismiss()
            })
        }
    }

    private fun initMonoDateView(propositions: List<PDRTProposition>, bookingId: Int, wallet: PWallet?, reductionDetails: ArrayList<PRidePropositionReduction>?) {
        // Rebuilds the single-date screen and can run several times per resume. The amount starts
        // from the first proposition's price on each rebuild because InvoiceView is built from it.
        // refreshPayButton sets isFreeMode, which showFreeModeIfNeeded reads right after, so those
        // two calls must keep this order.
        amountToPay = propositions.first().price
        val vgPaymentMode = findViewById<ConstraintLayout>(R.id.block_payment_mode_selection)
        vgPaymentMode.show()
        initBlockBookingInvoice(propositions, reductionDetails)
        if(ParametersManager.currentTerritoryPromoCodeParam.isEnable){
            initBlockPromoCode(bookingId, propositions)
        }
        initBlockPaymentMode(wallet)
        initPaymentInfoIfNeeded()
        findViewById<PUIButtonPrimary>(R.id.btn_pay).remove()
        refreshPayButton()
        showFreeModeIfNeeded()
    }

    private fun initMultiDateView() {
        // Lists the dates in pickup order, shows the payment modes without a wallet and hides the
        // payment info. The button books all propositions through validateOnBoardRideMultiDate
        // instead of the single-date pay flow.
        val sortedPropositionsList = propositions.sortedBy { it.pickupDateTime }
        multiDateDetailsView = MultiDateDetailsView(this, findViewById(R.id.block_multi_date_resume), sortedPropositionsList)
        findViewById<LinearLayout>(R.id.block_multi_date_resume).show()
        findViewById<ConstraintLayout>(R.id.block_payment_mode_selection).show()
        initBlockPaymentMode(null)
        initTotalValidationBlock()
        initPayOnBoardButtonMultiDate()
        hidePaymentInfo()
    }

    private fun validateOnBoardRideMultiDate() {
        val dialog = Toolbox.showLoadingDialog(this)
        // The result maps each requested date to whether its booking succeeded. Example: {d1:
        // true, d2: false} skips the success dialog but still opens the rides menu with the map,
        // while {d1: false} or an empty map shows the server message, or the default no-rides text
        // when the message is null.
        Ralbetia.api.validateBookingOnBoardForMultidate(Ralbetia.bookingSearchService.search.propositionsWithData,Ralbetia.bookingSearchService.search.requestedPersonalEquipment,
            { bookingsStatusList,message ->
                dialog.dismiss()
                if (isABookingValidated(bookingsStatusList)){
                    if (!bookingsStatusList.containsValue(false)) {
                        PUIKitToolbox.showSuccessTempDialog(this, getString(R.string.FLOW_HELPER_BOOKING_SUCCESS))
                    }
                    goToMenuRides(bookingsStatusList)
                } else {
                    Toolbox.showErrorDialog(this,
                        message?: getString(R.string.FLOW_HELPER_MD_NO_RIDES),
                        null,
                        null,
                        getString(R.string.ACTION_OK), null, null, null)
                }

            })
    }

    /**
     * True when at least one date succeeded; an empty map gives false.
     */
    internal fun isABookingValidated(bookingDates: HashMap<Date, Boolean>): Boolean = bookingDates.values.contains(true)


    private fun initBlockBookingInvoice(propositions: List<PDRTProposition>, reductionDetails: ArrayList<PRidePropositionReduction>?) {
        val proposition = propositions.first()
        // Built with the current amountToPay, so initMonoDateView sets that first.
        invoiceView = InvoiceView(
            this, findViewById(R.id.block_invoice), amountToPay, this)
        invoiceView.bookingThumbnailView = BookingThumbnailView(this, invoiceView.view.findViewById(R.id.block_invoice_informations), proposition, Ralbetia.bookingSearchService.search.totalSeats)
        invoiceView.bookingThumbnailView?.setRideAtBookingDateTitle()
        // Reduction details exist only after a reprice; on the first build the invoice has no
        // reduction rows.
        reductionDetails?.let {
            manageStandardTicket(it, getString(R.string.LABEL_TICKET_STANDARD), proposition.unitInitialPrice, getMaxReductionLeftToAdd())
            invoiceView.initReductionRecyclerViews(it)
        }
        // On the first build reductionsAvailable is still null, so the link is removed; the
        // rebuild after the reprice shows it.
        displayInvoiceReductionLink()
    }


    private fun initBlockPromoCode(bookingId: Int, propositions: List<PDRTProposition>) {
        findViewById<LinearLayout>(R.id.block_code_promo).show()
        promoCodeView = PromoCodeView(this,this,findViewById(R.id.block_code_promo), bookingId, propositions)
    }

    private fun initBlockPaymentMode(wallet: PWallet?) {
        // Reads the mode name from the old view before replacing it, so the new view receives the
        // previous selection; it is null on the first build.
        val selectedPaymentMode = paymentModesView?.selectedPaymentMode?.name
        paymentModesView = PaymentModesView(this, findViewById(R.id.block_choose_payment_mode), wallet, App.appPaymentProvider, this, this, this, selectedPaymentModeName = selectedPaymentMode)
    }

    private fun initPayButton(bookingId: Int, proposition: PDRTProposition) {
        refreshPayButton()
        manageOnClickPayButton(bookingId, proposition)
    }

    private fun refreshPayButton() {
        // The text follows the selectedPaymentMode field: card text with the formatted price by
        // default, the amount truncated to a whole number for credits (3.7 gives "3"), and a fixed
        // label on board. setIsFreeMode runs last on every call, so isFreeMode follows the current
        // amountToPay.
        val formattedAmount = Toolbox.formatPrice(amountToPay.toString(), ParametersManager.currency)
        var text = String.format(getString(R.string.ACTION_PAY_CB), formattedAmount)
        if(selectedPaymentMode is CreditsPaymentMode){
            text = String.format(getString(R.string.ACTION_PAYWITH_CREDITS), amountToPay.toInt().toString())
        }
        if(selectedPaymentMode is OnBoardPaymentMode){
            text = getString(R.string.LABEL_PAY_ONBOARD)
        }
        updatePayButtonText(text)
        setIsFreeMode()
    }

    private fun showFreeModeIfNeeded() {
        // Relies on isFreeMode having been set by the refreshPayButton call just before it in
        // initMonoDateView.
        if(isFreeMode){
            showFreeBookingView()
        }else{
            if(selectedPaymentMode is OnBoardPaymentMode){
                updatePayButtonText(getString(R.string.LABEL_PAY_ONBOARD))
            }
            else if(!isFreeMode) showPayBookingView()
        }
    }

    private fun setIsFreeMode() {
        // Zero or below counts as free: 0.0 and -1.0 both set the flag, 0.01 does not.
        isFreeMode = amountToPay <= 0.0
    }

    private fun initPayOnBoardButton(bookingId: Int, proposition: PDRTProposition) {
        updatePayButtonText(getString(R.string.LABEL_PAY_ONBOARD))
        manageOnClickPayButton(bookingId, proposition)
    }

    private fun updatePayButtonText(text: String) {
        findViewById<PUIButtonPrimary>(R.id.btn_pay).setText(text)
    }

    private fun initPayOnBoardButtonMultiDate() {
        // The label is formatted with the number of propositions, e.g. three dates give 3.
        val text = String.format(getString(R.string.ACTION_BOOK_TRIPS), propositions.size)
        findViewById<PUIButtonPrimary>(R.id.btn_pay).setText(text)
        findViewById<PUIButtonPrimary>(R.id.btn_pay).show()
        findViewById<PUIButtonPrimary>(R.id.btn_pay).setOnClickListener { validateOnBoardRideMultiDate() }
    }

    private fun initTotalValidationBlock() {
        findViewById<ConstraintLayout>(R.id.block_validation).show()
    }

    private fun manageOnClickPayButton(bookingId: Int, proposition: PDRTProposition) {
        // Everything is read at click time, not when the listener is set: promo code, the mode
        // selected in paymentModesView, reductions and isFreeMode. Reductions are sent only when
        // the customer has a reductions list; otherwise null goes to toJSON. Each success and
        // failure callback dismisses the loading dialog.
        findViewById<PUIButtonPrimary>(R.id.btn_pay).setOnClickListener { tappedView ->
            Ralbetia.analyticsManager?.trackClic(
                SCREEN_NAME,
                tappedView.stringTag()
            )
            val dialog = Toolbox.showLoadingDialog(this)
            val propositionId = proposition.id
            val promoCode = promoCodeView?.getPromoCode()
            val paymentMode = paymentModesView?.selectedPaymentMode
            var reductionsSelected: List<PReductionInfo>? = null
            reductions?.let {
                reductionsSelected = reductionsApplied.getOnlySelected()
            }

            // Free bookings skip the payment mode and validate with SimplePaymentParams.free.
            // Otherwise the mode first pays the amount with cents, the booking is validated with
            // the params it returns, and only a validated booking navigates.
            if (isFreeMode) {
                validateBookingFree(dialog, bookingId, reductionsSelected, proposition, promoCode)
            } else {
                paymentMode?.pay(
                        paidAmount = amountToPay.formatPriceWithCents(),
                        onSuccess = { paymentParams ->
                            Ralbetia.api.validateBooking(bookingId, propositionId, Ralbetia.bookingSearchService.search.requestedPersonalEquipment, paymentParams,
                                promoCode, reductionsSelected.toJSON(),
                                success = { booking, _ ->
                                    dialog.dismiss()
                                    goToCurrentRideFunnel(booking)
                                }, failure = { error, _ ->
                                    dialog.dismiss()
                                    showErrorPaymentOnBooking(null, error)
                                }
                            )
                        }, onFailure = { _, error ->
                            dialog.dismiss()
                            showErrorPaymentOnBooking(null, error)
                        }
                )
            }
        }
    }

    private fun validateBookingFree(
        loading: AlertDialog,
        bookingId: Int,
        reductionsSelected: List<PReductionInfo>?,
        proposition: PDRTProposition,
        promoCode: String?
    ) {
        val propositionId = proposition.id
        // Same validation call as the paid branch, with free payment params and no payment step
        // before it.
        Ralbetia.api.validateBooking(bookingId, propositionId, Ralbetia.bookingSearchService.search.requestedPersonalEquipment, SimplePaymentParams.free,
            promoCode, reductionsSelected.toJSON(),
            success = { booking, _ ->
                loading.dismiss()
                goToCurrentRideFunnel(booking)
            }, failure = { error, _ ->
                loading.dismiss()
                showErrorPaymentOnBooking(null, error)
            }
        )
    }

    internal fun goToCurrentRideFunnel(booking: PBooking) {
        // The booking travels as its JSON string under EXTRA_BOOKING.
        val extra = hashMapOf<String, Any>(EXTRA_BOOKING to booking.json.toString())
        navigateFromMainPage(extra, Nodes.currentrideFunnel)
    }

    internal fun goToMenuRides(bookingsStatusList: HashMap<Date, Boolean>) {
        val extra = hashMapOf<String, Any>(EXTRA_BOOKINGS_LIST to bookingsStatusList)
        navigateFromMainPage(extra, Nodes.menuRides)
    }

    internal fun showErrorPaymentOnBooking(title: String?, message: String) {
        // The title is set only when one is given; the confirm button just closes the dialog.
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(getString(R.string.ACTION_CONFIRM), null)
            .let { alert -> if (title != null) alert.setTitle(title) else alert }
            .show()
    }

    internal fun applyPromoCode(
        propositions: List<PDRTProposition>,
        reducedPrice: Float,
        promoCode: String
    ) {
        // Example: price 10.0 and reduced price 7.5 give amountToPay 7.5 and a 2.5 discount line,
        // which onRemoveCodePromoClicked later adds back. A reduced price of 0 makes
        // refreshPayButton set isFreeMode, so the next pay click books as free.
        promoCodeView?.resetPromoCodeView()
        promoCodeView?.hide()
        amountToPay = reducedPrice.toDouble()
        val totalDiscount = propositions.first().price - amountToPay
        invoiceView.initCodePromoView(promoCode, totalDiscount.toFloat(), this)
        invoiceView.bookingThumbnailView?.showBookingPrice()
        refreshPayButton()
    }

    private fun showPayBookingView() {
        // Paid layout: the free banner goes and the mode list comes back.
        findViewById<PUIToolTipInformation>(R.id.banner_free_ride).remove()
        findViewById<LinearLayout>(R.id.block_choose_payment_mode).show()
    }

    private fun showFreeBookingView() {
        // Removes the mode list and clears the selection, then wires the button to the normal
        // click handler, which takes the free branch, and labels it with the confirm text.
        initInfoBannerFreeRide()
        initPayButton(bookingId, propositions.first())
        updatePayButtonText(getString(R.string.ACTION_CONFIRM))
    }

    private fun initInfoBannerFreeRide() {
        findViewById<LinearLayout>(R.id.block_choose_payment_mode).remove()
        removeSelectedPaymentMode()
        findViewById<PUIButtonPrimary>(R.id.btn_pay).show()
        findViewById<PUIToolTipInformation>(R.id.banner_free_ride).show()
        findViewById<PUIToolTipInformation>(R.id.banner_free_ride).initToolTipText(getString(R.string.TEXT_FREE_RIDE))
    }

    private fun manageKeyBoard() {
        // The listener lives as long as the page's views, so a later resume adds no other.
        if (isKeyboardManaged) return
        isKeyboardManaged = true
        // While the keyboard is open, the button and payment info are hidden. When it closes, the
        // button returns only if paymentModesView has a selected mode, and the info block follows
        // initPaymentInfoIfNeeded.
        findViewById<ConstraintLayout>(R.id.rootView).viewTreeObserver
            .addOnGlobalLayoutListener {
                if (Toolbox.isKeyboardOpen(findViewById(R.id.rootView))) {
                    findViewById<PUIButtonPrimary>(R.id.btn_pay).remove()
                    hidePaymentInfo()
                } else {
                    if (paymentModesView?.selectedPaymentMode != null) findViewById<PUIButtonPrimary>(R.id.btn_pay).show()
                    initPaymentInfoIfNeeded()
                }
            }
    }

    private fun initPaymentInfoIfNeeded() {
        // Shown only for single-date searches in territories that offer payment modes other than
        // on board.
        if (!ParametersManager.isOnlyOnboardPaymentEnabled && !Ralbetia.bookingSearchService.search.isSucessfulMultidate) showPaymentInfo() else hidePaymentInfo()
    }

    private fun showPaymentInfo() {
        findViewById<LinearLayoutCompat>(R.id.block_payment_info_text).show()
        // Built once: this runs on every layout pass of the keyboard listener.
        if (findViewById<LinearLayoutCompat>(R.id.block_payment_info_text).childCount == 0) PaymentInfoView(this, findViewById(R.id.block_payment_info_text))
    }

    private fun hidePaymentInfo() {
        findViewById<LinearLayoutCompat>(R.id.block_payment_info_text).remove()
    }

    private fun showInvoiceInfo() {
        invoiceView.view.findViewById<LinearLayout>(R.id.block_invoice_informations).show()
        invoiceView.view.findViewById<AppCompatImageView>(R.id.separator).show()
    }

    private fun hideInvoiceInfo() {
        invoiceView.view.findViewById<LinearLayout>(R.id.block_invoice_informations).remove()
        invoiceView.view.findViewById<AppCompatImageView>(R.id.separator).remove()
    }

    private fun showOrHideInvoiceInfo(paymentMode: PaymentMode) {
        // Modes are compared by name. A second tap on the selected mode clears the selection if
        // the invoice details are already GONE and shows them again; any other tap selects the
        // mode and hides them. Example: tapping card once hides the details, tapping card again
        // restores them and removes the pay button.
        if(selectedPaymentMode?.name == paymentMode.name) {
            if(invoiceView.view.findViewById<LinearLayout>(R.id.block_invoice_informations).visibility == View.GONE) {
                removeSelectedPaymentMode()
            } else addSelectedPaymentMode(paymentMode)
        } else addSelectedPaymentMode(paymentMode)
    }

    private fun addSelectedPaymentMode(paymentMode: PaymentMode){
        selectedPaymentMode = paymentMode
        hideInvoiceInfo()
    }

    private fun removeSelectedPaymentMode(){
        // Both the field and paymentModesView's selection are cleared, so the keyboard listener
        // will not bring the button back.
        selectedPaymentMode = null
        paymentModesView?.selectedPaymentMode = null
        showInvoiceInfo()
        findViewById<PUIButtonPrimary>(R.id.btn_pay).remove()
    }


    /**
     * Discounts
     */

    private fun showReductionSelectionView() {
        // The sheet receives the result of copy(), and the field is only replaced in
        // onConfirmClick. reductions!! throws if the customer has no reductions list.
        val reductionsApplied = reductionsApplied.copy()
        ReductionSelectionView(
            this,
            findViewById(R.id.rootView),
            reductions!!,
            reductionsApplied,
            getMaxReductionLeftToAdd(),
            this).apply {
            showBottomSheet()
            // The sheet's appearance is tracked with this screen as its origin.
            Ralbetia.analyticsManager?.track(this.VIEW_NAME, PAnalyticsManager.EventType.APPEAR, hashMapOf(
                PAnalyticsManager.DataType.FROM.content to SCREEN_NAME))
        }
    }

    private fun displayInvoiceReductionLink() {
        // Edit link when any reduction is selected, add link when reductions exist but none is
        // selected, no link when none are available.
        val isReductionNotAvailable = reductionsAvailable == null || reductionsAvailable!!.isEmpty()
        if (!isReductionNotAvailable) {
            if (reductionsApplied.getOnlySelected().isNotEmpty()){
               invoiceView.initEditDiscountProfiles()
            } else invoiceView.initDiscountProfilesLink()
        } else {
            invoiceView.removeDiscountProfilesLink()
        }
    }

    /**
     * Utils
     */

    private fun getMaxReductionLeftToAdd(): Int {
        // The cap passed to the reduction sheet and to manageStandardTicket is the search's total
        // seat count.
        return Ralbetia.bookingSearchService.search.totalSeats
    }

    private fun triggerSelectPaymentModeAnalytic(paymentMode: PaymentMode) {
        // The selection event carries the chosen mode's tag as its item.
        val params = hashMapOf<String, Any>(
            PAnalyticsManager.DataType.ITEM.content to paymentMode.tag)
        Ralbetia.analyticsManager?.track(
            SCREEN_NAME,
            PAnalyticsManager.EventType.SELECT,
            params
        )
    }
}
