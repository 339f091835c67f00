/*
 * Shows the checkout screen for buying a credits pack. onCreate sets the layout and fetches the
 * customer's wallet behind a loading dialog; only the success callback calls initView, which reads
 * the pack from the intent and builds the invoice, the card-only payment mode selector, the pay
 * button and the info block. Tapping pay asks the selected payment mode to charge the price, and
 * its success callback passes the returned payment params to purchaseCredits, which sends the
 * order to the backend and closes the screen. App.appPaymentProvider receives this activity as
 * context and is handed every activity result.
 */
package io.ralbetia.padamvx.wallet.credits.buy

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PWallet
import io.ralbetia.models.frontend.payment.CreditsPack
import io.ralbetia.models.frontend.payment.PaymentParams
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewCardSecondary
import io.ralbetia.padamvx.App
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.payment.payride.invoice.views.InvoiceView
import io.ralbetia.padamvx.payment.payride.paymentmodes.PaymentMode
import io.ralbetia.padamvx.payment.payride.paymentmodes.PaymentModeViewDelegate
import io.ralbetia.padamvx.payment.payride.paymentmodes.views.PaymentModesView
import io.ralbetia.padamvx.utils.views.payment.PaymentInfoView
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.formatPriceWithCents
import io.ralbetia.utils.show

import java.util.HashMap

class CreditsShopPayActivity : ActivityNode(),
        PaymentModeViewDelegate {
    override val name = "Activity_SHOP_CREDITS_PAY"

    /**
     * Assigned in initView after the wallet loads; initPaymentInfo and initPayButton read it, so
     * they must run after that assignment.
     */
    private lateinit var creditPackToBuy: CreditsPack
    /**
     * Stays null until initBlockPaymentMode runs; the pay click reads it through safe calls.
     */
    private var paymentModesView: PaymentModesView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pay)

        getWalletData()

        // The same shared provider is passed to the wallet fetch and to the payment modes view.
        App.appPaymentProvider.setContext(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and data are passed on; resultCode is not forwarded.
        App.appPaymentProvider.onActivityResult(requestCode, data)
    }

    /* INIT VIEW */

    internal fun initView(wallet: PWallet) {
        val blockPaymentModeSelection: ConstraintLayout = findViewById(R.id.block_payment_mode_selection)
        blockPaymentModeSelection.show()

        // The caller must put a serialized HashMap under "extra-hashmap" holding the pack under
        // EXTRA_CREDITS_PACK; a missing map or key fails the non-null cast.
        val extras = intent.getSerializableExtra("extra-hashmap") as HashMap<String, Any>
        creditPackToBuy = extras[EXTRA_CREDITS_PACK] as CreditsPack

        initPaymentInfo()

        initBlockPaymentMode(wallet)

        initPayButton(creditPackToBuy)

        showPaymentInfo()
    }

    @SuppressLint("SetTextI18n")
    private fun initPaymentInfo() {
        val currency = ParametersManager.currency
        val blockInvoice: LinearLayout = findViewById(R.id.block_invoice)
        // The invoice is built from the pack price, then its informations block is emptied and
        // replaced with the credits-specific layout.
        val invoiceView = InvoiceView(this@CreditsShopPayActivity, blockInvoice, creditPackToBuy.price)

        val blockInvoiceInformations: LinearLayout = invoiceView.view.findViewById(R.id.block_invoice_informations)
        val creditsInvoiceView = LayoutInflater.from(this).inflate(R.layout.view_credits_invoice, blockInvoiceInformations, false)
        blockInvoiceInformations.removeAllViews()
        blockInvoiceInformations.addView(creditsInvoiceView)

        val tvCreditsValue: PUITextviewCardSecondary = creditsInvoiceView.findViewById(R.id.tv_credits_value)
        tvCreditsValue.text = String.format(getString(R.string.LABEL_NUMBER_CREDITS), creditPackToBuy.value)

        val tvCreditsPrice: PUITextviewCardSecondary = creditsInvoiceView.findViewById(R.id.tv_credits_price)
        // The raw Double is printed, so a price of 10.0 shows as "10.0" followed by the currency.
        tvCreditsPrice.text = "${creditPackToBuy.price} $currency"
    }

    private fun initBlockPaymentMode(wallet: PWallet) {
        val blockPaymentModeSelection: LinearLayout = findViewById(R.id.block_choose_payment_mode)
        // makeOnlyCard limits the choices to card payment, and this activity is the delegate for
        // selection events.
        paymentModesView = PaymentModesView(this@CreditsShopPayActivity, blockPaymentModeSelection, wallet, App.appPaymentProvider, this, makeOnlyCard = true)
    }

    private fun initPayButton(creditPack: CreditsPack) {
        // Unlike the invoice line, the button label uses Toolbox.formatPrice with the currency
        // before insertion into ACTION_PAY_CB.
        val price: String = Toolbox.formatPrice(creditPack.price.toString(), ParametersManager.currency)
        val payText = String.format(getString(R.string.ACTION_PAY_CB), price)

        val btnPay: PUIButtonPrimary = findViewById(R.id.btn_pay)
        btnPay.show()

        updatePayButtonText(payText)

        // The listener captures this pack's value and price, so rebinding is needed if the pack
        // changes.
        manageOnClickPayButton(creditPack.value, creditPack.price)
    }

    private fun showPaymentInfo() {
        val blockPaymentInfo: LinearLayoutCompat = findViewById(R.id.block_payment_info_text)
        blockPaymentInfo.show()

        PaymentInfoView(this, blockPaymentInfo)
    }

    /* ACTIONS */

    private fun manageOnClickPayButton(value: Double, price: Double) {
        val btnPay: PUIButtonPrimary = findViewById(R.id.btn_pay)
        btnPay.setOnClickListener {
            // The dialog is dismissed in both the success and the error callback of the payment.
            val pDialog = Toolbox.showLoadingDialog(this)
            val selectedPaymentMode = paymentModesView?.selectedPaymentMode
            // The payment mode receives the price formatted with cents; on success it yields the
            // PaymentParams that the backend purchase needs.
            selectedPaymentMode?.pay(price.formatPriceWithCents(), {
                pDialog.dismiss()
                purchaseCredits(value, price, it)
            }, { _, error ->
                pDialog.dismiss()
                Toolbox.showErrorDialog(this, error, negativeButtonText = getString(R.string.ACTION_OK))
            })
        }
    }

    internal fun purchaseCredits(value: Double, price: Double, paymentParams: PaymentParams) {
        val pDialog = Toolbox.showLoadingDialog(this@CreditsShopPayActivity)
        // Value and price are narrowed to Float for the API call; success closes the screen, and
        // failure leaves it open after the error dialog.
        Ralbetia.api.purchaseCredits(value.toFloat(), price.toFloat(), paymentParams, { _, _ ->
            pDialog.dismiss()
            finish()
        }) { error, _ ->
            pDialog.dismiss()
            Toolbox.showErrorDialog(this@CreditsShopPayActivity, error, negativeButtonText = getString(R.string.ACTION_OK))
        }
    }

    private fun getWalletData() {
        val pDialog = Toolbox.showLoadingDialog(this)
        Ralbetia.walletTool.getCustomerWallet(App.appPaymentProvider, { wallet ->
            pDialog.dismiss()
            initView(wallet)
        }, { error, _ ->
            pDialog.dismiss()
            // Cancelling the error dialog finishes the activity, since no part of the screen is
            // built without a wallet.
            Toolbox.showErrorDialog(this, error, negativeButtonText = getString(R.string.ACTION_OK), cancel = { finish() })
        })
    }

    /* PAYMENT MODE VIEW DELEGATE */

    override fun onSelectedPaymentMode(mode: PaymentMode) {}

    /* UPDATE UI */

    private fun updatePayButtonText(text: String) {
        val btnPay: PUIButtonPrimary = findViewById(R.id.btn_pay)
        btnPay.text = text
    }

    companion object {
        /**
         * Key of the pack inside the "extra-hashmap" extra read by initView.
         */
        private const val EXTRA_CREDITS_PACK = "extra-credits-pack"
    }
}
