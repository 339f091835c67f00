/*
 * Shows a booking's invoice: the net amount, booking information, per-seat discount and flat-fare
 * lines, the payment mode, the onboard payment modes and a refund-policy link. All the work
 * happens in onCreate, which inflates the layout, checks each required view, builds the two view
 * bindings by hand and then fills them from the booking passed in the extras. The per-seat price
 * in totalAmount is computed first, because the line amounts and the appended remaining-seats line
 * both depend on it. A missing view in either layout ends in a NullPointerException that names the
 * view's resource.
 */
package io.ralbetia.padamvx.rideinfo.paymentinvoice

import databinding.ActivityBookingPaymentInvoiceBinding
import databinding.ViewInvoiceBinding
import adapter.InvoiceItemsAdapter
import session.Session
import base.BaseWalletActivity
import listener.RefundPolicyClickListener
import io.ralbetia.models.backend.DiscountType
import io.ralbetia.models.backend.InvoiceItem
import io.ralbetia.models.backend.InvoiceLine
import io.ralbetia.models.backend.PaymentMode
import views.InvoiceInformationsView
import transform.PaymentModeNameTransform
import io.ralbetia.models.backend.PBooking
import io.ralbetia.ralbetia_android_design_system_module.pui2.puicustomview.PUIBannerInformation
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewCard
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewLink
import io.ralbetia.padamvx.R
import androidx.viewbinding.ViewBindings
import price.formatAmount
import extensions.applyTitleStyle
import extensions.hide
import extensions.show
import extensions.toArrayList
import refund.RefundPolicyHandler
import text.fillPlaceholder
import invoice.InvoiceView

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class BookingPaymentInvoiceActivity : BaseWalletActivity(3, false) {

    /**
     * Built by hand in onCreate once every required child view is found. The name is reused
     * further down by a local val that holds the invoice view's binding instead.
     */
    lateinit var binding: ActivityBookingPaymentInvoiceBinding

    /**
     * Set only when extrasMap() returns a map, from its "extra-booking" entry. If there are no
     * extras the screen stays empty, and reading this field would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var mBooking: PBooking

    /**
     * Price of one seat, the invoice total divided by the seat count. For example, 30.0 over 3
     * seats gives 10.0. Every line amount and the appended remaining-seats line are derived from
     * this value.
     */
    var totalAmount: Double = 0.0
    /**
     * Assigned after the invoice layout has been inflated and bound, and read again later in
     * onCreate for the recyclers and the information view.
     */
    lateinit var invoiceView: InvoiceView

    /**
     * Fixed tag that identifies this screen to the base activity.
     */
    override fun getScreenTag(): String {
        return "ACTIVITY_BOOKING_PAYMENTINVOICE"
    }

    /**
     * Creates the screen in a single pass. It binds views, then reads the booking, computes the
     * invoice lines, fills the recyclers, shows the payment mode and sets the refund link. Returns
     * early on success, and falls through to the throw at the end if any required view is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View = getLayoutInflater().inflate(R.layout.activity_booking_payment_invoice, null, false)
        // missingId always holds the ID of the next view being looked up. When a lookup returns
        // null, the nested ifs are left and the final throw reports that ID.
        var missingId = R.id.banner_proof_request
        val bannerProofRequest = ViewBindings.findChildViewById<PUIBannerInformation>(view, R.id.banner_proof_request)
        if (bannerProofRequest != null) {
            missingId = R.id.block_invoice
            val blockInvoice = ViewBindings.findChildViewById<LinearLayout>(view, R.id.block_invoice)
            if (blockInvoice != null) {
                missingId = R.id.block_payment_mode
                val blockPaymentMode = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.block_payment_mode)
                if (blockPaymentMode != null) {
                    missingId = R.id.link_refund_policy
                    val linkRefundPolicy = ViewBindings.findChildViewById<PUITextviewLink>(view, R.id.link_refund_policy)
                    if (linkRefundPolicy != null) {
                        missingId = R.id.payment_mode_title
                        val paymentModeTitle = ViewBindings.findChildViewById<PUITextviewCard>(view, R.id.payment_mode_title)
                        if (paymentModeTitle != null) {
                            missingId = R.id.payment_mode_value
                            val paymentModeValue = ViewBindings.findChildViewById<PUITextviewCard>(view, R.id.payment_mode_value)
                            if (paymentModeValue != null) {
                                // The root is cast without a check, so the layout's root must be a
                                // ConstraintLayout or a ClassCastException is raised here.
                                val constraintLayout: ConstraintLayout = view as ConstraintLayout
                                val tvAcceptedOnboardPaymentModes =
                                    ViewBindings.findChildViewById<TextView>(view, R.id.tv_accepted_onboard_payment_modes)
                                if (tvAcceptedOnboardPaymentModes != null) {
                                    // The binding is built only after all seven child views are
                                    // non-null, so every field it exposes can be used without null
                                    // checks afterwards.
                                    binding = ActivityBookingPaymentInvoiceBinding(
                                        constraintLayout,
                                        bannerProofRequest,
                                        blockInvoice,
                                        blockPaymentMode,
                                        linkRefundPolicy,
                                        paymentModeTitle,
                                        paymentModeValue,
                                        tvAcceptedOnboardPaymentModes
                                    )
                                    setContentView(constraintLayout)
                                    // The !! throws if the activity theme provides no action bar.
                                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                                    extrasMap()?.let {
                                        // The cast throws if the extras lack the key or hold
                                        // another type.
                                        mBooking = it["extra-booking"] as PBooking
                                        val lastInvoice = mBooking.invoice
                                        // seats appears only as the divisor. Its surrounding
                                        // arithmetic is Double, so zero seats gives Infinity or
                                        // NaN instead of an exception.
                                        totalAmount = lastInvoice.total / mBooking.seats
                                        val amountNet = lastInvoice.amount
                                        val paymentMode = lastInvoice.paymentMode
                                        // The banner appears only when the invoice has at least
                                        // one line.
                                        if (!lastInvoice.lines.isEmpty()) {
                                            binding.bannerProofRequest.show()
                                            val closeIcon: ImageView = binding.bannerProofRequest.findViewById(
                                                R.id.imageView_close_banner
                                            )
                                            // INVISIBLE hides the close icon but keeps its space
                                            // in the layout, unlike GONE, and the user cannot
                                            // dismiss the banner.
                                            closeIcon.setVisibility(View.INVISIBLE)
                                            binding.bannerProofRequest.setMessage(getString(R.string.rate_after_refund_banner))
                                        }
                                        var billTitle: String?
                                        var billDetails: String?
                                        //region add invoice details block
                                        val invoiceContainer: LinearLayout = binding.blockInvoice
                                        // The invoice view object gets its context here and its
                                        // binding a few steps below. Both must be set before
                                        // invoiceView is used further down.
                                        val invoice = InvoiceView()
                                        invoice.context = this
                                        // Inflated with the container as parent but not attached,
                                        // so its layout params fit the LinearLayout. It is added
                                        // to the container later, after removeAllViews.
                                        val invoiceRoot: View =
                                            LayoutInflater.from(this).inflate(R.layout.view_invoice, invoiceContainer, false)
                                        // reports a view missing from the invoice layout
                                        fun missingInvoiceView(id: Int): Nothing =
                                            throw NullPointerException(
                                                "Missing required view with ID: ".plus(invoiceRoot.getResources().getResourceName(id))
                                            )
                                        val blockInvoiceInformations =
                                            ViewBindings.findChildViewById<LinearLayout>(invoiceRoot, R.id.block_invoice_informations)
                                                ?: missingInvoiceView(R.id.block_invoice_informations)
                                        val recyclerInvoiceDiscounts =
                                            ViewBindings.findChildViewById<RecyclerView>(invoiceRoot, R.id.recycler_invoice_discounts)
                                                ?: missingInvoiceView(R.id.recycler_invoice_discounts)
                                        val recyclerInvoiceFlatFares =
                                            ViewBindings.findChildViewById<RecyclerView>(invoiceRoot, R.id.recycler_invoice_flat_fares)
                                                ?: missingInvoiceView(R.id.recycler_invoice_flat_fares)
                                        // The icon and the details link are required to exist, but
                                        // they are not passed into ViewInvoiceBinding.
                                        ViewBindings.findChildViewById<AppCompatImageView>(invoiceRoot, R.id.invoice_icon)
                                            ?: missingInvoiceView(R.id.invoice_icon)
                                        val tvInvoiceAmount =
                                            ViewBindings.findChildViewById<AppCompatTextView>(invoiceRoot, R.id.tv_invoice_amount)
                                                ?: missingInvoiceView(R.id.tv_invoice_amount)
                                        ViewBindings.findChildViewById<PUITextviewLink>(invoiceRoot, R.id.link_invoice_details)
                                            ?: missingInvoiceView(R.id.link_invoice_details)
                                        val tvInvoiceTitle =
                                            ViewBindings.findChildViewById<AppCompatTextView>(invoiceRoot, R.id.tv_invoice_title)
                                                ?: missingInvoiceView(R.id.tv_invoice_title)
                                        val invoiceLayout = invoiceRoot as ConstraintLayout
                                        invoice.binding = ViewInvoiceBinding(
                                            invoiceLayout,
                                            blockInvoiceInformations,
                                            recyclerInvoiceDiscounts,
                                            recyclerInvoiceFlatFares,
                                            tvInvoiceAmount,
                                            tvInvoiceTitle
                                        )
                                        // Clearing first means the container only ever holds this
                                        // single invoice view.
                                        invoiceContainer.removeAllViews()
                                        invoiceContainer.addView(invoiceLayout)
                                        tvInvoiceTitle.setText(getString(R.string.invoice_title))
                                        // Shows the invoice's net amount as a whole, not the
                                        // per-seat totalAmount.
                                        tvInvoiceAmount.setText(formatAmount(amountNet.toString(), Session.currency))
                                        invoiceView = invoice
                                        //endregion
                                        //region add invoice informations
                                        invoiceView.informationView = InvoiceInformationsView(
                                            this,
                                            invoice.binding.blockInvoiceInformations,
                                            mBooking
                                        )
                                        //endregion
                                        //region compute lines to append last one
                                        val invoiceLines = mBooking.invoice.lines.toArrayList()
                                        var lineAmount: Double
                                        var lineQte: Int
                                        var lineValue: Double
                                        var lineType: DiscountType
                                        // Sets a computed amount on each line object, according to
                                        // its discount type, before the lines are split into the
                                        // two lists below. PERCENTAGE: with a per-seat price of
                                        // 10.0, value 20 and quantity 2, the per-seat discount is
                                        // 2.0 and discountAmount becomes 4.0. SUBSTRACTION: with
                                        // value 3 and quantity 2, the per-seat price is 7.0 and
                                        // amount becomes 14.0.
                                        for (line in invoiceLines) {
                                            lineType = line.item.type
                                            lineQte = line.quantity
                                            lineValue = line.value
                                            when (lineType) {
                                                DiscountType.PERCENTAGE -> {
                                                    lineAmount = (totalAmount * lineValue) / 100
                                                    line.discountAmount = lineAmount * lineQte
                                                }
                                                DiscountType.SUBSTRACTION -> {
                                                    lineAmount = totalAmount - lineValue
                                                    line.amount = lineAmount * lineQte
                                                }
                                            }
                                        }
                                        //region append amount without rate to invoice lines
                                        val item = InvoiceItem()
                                        item.label = getString(R.string.invoice_amount_without_rate)
                                        item.amount = totalAmount
                                        item.type = DiscountType.SUBSTRACTION
                                        // search invoice lines with type SUBSTRACTION
                                        val invoiceSubstractionLines = invoiceLines.filter { it.item.type == DiscountType.SUBSTRACTION }
                                        // compute total quantity of these lines
                                        var tempLineQte = 0
                                        // PERCENTAGE lines are not counted here, so seats that
                                        // have only a percentage discount still count as
                                        // remaining.
                                        for (line in invoiceSubstractionLines.toArrayList()) {
                                            tempLineQte += line.quantity
                                        }
                                        // get remaining quantity
                                        lineQte = mBooking.seats - tempLineQte
                                        val newLine = InvoiceLine()
                                        newLine.item = item
                                        newLine.quantity = lineQte
                                        newLine.amount = totalAmount * lineQte
                                        // The line is added only for a positive remainder. A zero
                                        // or negative result, when SUBSTRACTION quantities reach
                                        // or exceed the seat count, adds nothing.
                                        if (lineQte > 0) {
                                            invoiceLines.add(newLine)
                                        }
                                        //endregion
                                        if (!mBooking.invoice.lines.isEmpty()) {
                                            //region add invoice discounts
                                            val discountLines =
                                                invoiceLines.filter { it.item.type == DiscountType.PERCENTAGE }
                                            //endregion
                                            //region add invoice flat fares lines
                                            val flatFaresLines =
                                                invoiceLines.filter { it.item.type == DiscountType.SUBSTRACTION }
                                            //endregion
                                            val ctx = invoiceView.context
                                            // Shadows the activity's binding inside this block.
                                            // Here binding is the invoice view's binding, which
                                            // owns the two recyclers.
                                            val binding = invoiceView.binding
                                            // Each recycler is shown, with its own adapter and
                                            // vertical layout manager, only when its list has
                                            // entries, and is hidden otherwise.
                                            if (discountLines.isNotEmpty()) {
                                                binding.recyclerInvoiceDiscounts.show()
                                                val adapter =
                                                    InvoiceItemsAdapter(ctx, discountLines)
                                                binding.recyclerInvoiceDiscounts.adapter = adapter
                                                binding.recyclerInvoiceDiscounts.layoutManager =
                                                    LinearLayoutManager(ctx)
                                            } else {
                                                binding.recyclerInvoiceDiscounts.hide()
                                            }
                                            if (flatFaresLines.isNotEmpty()) {
                                                binding.recyclerInvoiceFlatFares.show()
                                                val adapter =
                                                    InvoiceItemsAdapter(ctx, flatFaresLines)
                                                binding.recyclerInvoiceFlatFares.adapter = adapter
                                                binding.recyclerInvoiceFlatFares.layoutManager =
                                                    LinearLayoutManager(ctx)
                                            } else {
                                                binding.recyclerInvoiceFlatFares.hide()
                                            }
                                            // The booking amount in the information view is
                                            // revealed only when the session does not hide
                                            // amounts. It is never hidden again here.
                                            invoiceView.informationView?.let {
                                                if (!Session.isAmountHidden) {
                                                    it.binding.tvAmountBooking.visibility =
                                                        View.VISIBLE
                                                }
                                            }
                                        }
                                        else {
                                            invoiceView.binding.recyclerInvoiceDiscounts.hide()
                                            invoiceView.binding.recyclerInvoiceFlatFares.hide()
                                        }
                                        // Maps the invoice's payment mode to a display title.
                                        // Wallet and brand names are literal strings, and the
                                        // other modes use string resources. Any other mode yields
                                        // null, and then no payment-mode value is filled in.
                                        when (paymentMode) {
                                            PaymentMode.APPLEPAY -> {
                                                billTitle = "Apple Pay"
                                            }
                                            PaymentMode.CASH -> {
                                                billTitle = getString(R.string.card_title)
                                            }
                                            PaymentMode.DIRECTDEBIT -> {
                                                billTitle = getString(R.string.direct_debits_sepa)
                                            }
                                            PaymentMode.ONBOARD -> {
                                                billTitle = getString(R.string.invoice_onboard_payment)
                                            }
                                            PaymentMode.GOOGLEPAY -> {
                                                billTitle = "Google Pay"
                                            }
                                            PaymentMode.IDEAL -> {
                                                billTitle = "iDEAL"
                                            }
                                            PaymentMode.PAYPAL -> {
                                                billTitle = "PayPal"
                                            }
                                            else -> {
                                                billTitle = null
                                            }
                                        }
                                        // The title label is styled and filled in every time,
                                        // while the value below is filled only when a mode title
                                        // exists.
                                        binding.paymentModeTitle.setTextSize(16.0f)
                                        binding.paymentModeTitle.applyTitleStyle()
                                        val paymentModTitleColor = getColor(R.color.text_steel_gray)
                                        binding.paymentModeTitle.setTextColor(
                                            paymentModTitleColor
                                        )
                                        binding.paymentModeTitle.setText(getString(R.string.data_choice_payment_methode))

                                        // blockPaymentMode is shown only here. Whether it is
                                        // visible for unmapped modes depends on the layout's
                                        // default visibility.
                                        if (billTitle != null) {
                                            binding.blockPaymentMode.show()
                                            binding.paymentModeValue.setTextSize(18.0f)
                                            binding.paymentModeValue.setTypeface(Typeface.DEFAULT_BOLD)
                                            val paymentModeValueColor =
                                                getColor(R.color.text_black)
                                            binding.paymentModeValue.setTextColor(
                                                paymentModeValueColor
                                            )
                                            binding.paymentModeValue.setText(billTitle)
                                        }
                                        //region display accepted onboarding payment modes
                                        if (paymentMode == PaymentMode.ONBOARD) {
                                            val paymentModeNames = Session.config.user.preferences.onboardingPaymentModes?.joinToString(
                                                ", ", transform = PaymentModeNameTransform(20, this)
                                            )
                                            billDetails = fillPlaceholder(getString(R.string.billsummary_paydriver_payment_modes_title), paymentModeNames)
                                            binding.tvAcceptedOnboardPaymentModes.text =
                                                billDetails
                                            binding.tvAcceptedOnboardPaymentModes.show()
                                        }
                                        //endregion
                                        if (!Session.config.refundPolicies.isEmpty()) {
                                            binding.linkRefundPolicy.show()
                                            val policyHandler = RefundPolicyHandler(this)
                                            val refundPolicyClickListener = RefundPolicyClickListener(policyHandler, RefundPolicyClickListener.OPEN_POLICY)
                                            binding.linkRefundPolicy
                                                .setOnClickListener(refundPolicyClickListener)
                                        }
                                    }
                                    // Leaving here on success keeps control from reaching the
                                    // throw below. This happens even when there were no extras and
                                    // nothing was filled in.
                                    return
                                }
                                // The only lookup checked after its missingId assignment, so the
                                // ID is set here just before falling through to the throw.
                                missingId = R.id.tv_accepted_onboard_payment_modes
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view was not found. The message uses the resource name,
        // such as the entry name of missingId, rather than the raw integer.
        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(missingId)))
    }
    companion object {
        const val DEFAULT_FLAG = 0
    }
}
