/*
 * Owns one invoice layout inside parent, which the page then fills through the init and remove
 * methods. Each section is a view of view_invoice, switched with show() and remove(). The init
 * methods reset the views' content and listeners, so calling them again replaces content rather
 * than adding to it. All prices go through price with the current currency.
 */
package io.ralbetia.padamvx.payment.payride.invoice.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PRidePropositionReduction
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.payment.payride.invoice.views.promocode.InvoiceCodePromoDelegate
import io.ralbetia.padamvx.utils.payment.ticketing.STANDARD_TICKET_ID
import io.ralbetia.padamvx.utils.views.bookinginfo.BookingThumbnailView
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.remove
import io.ralbetia.utils.show

/**
 * The invoice block of a payment page, in [parent] (emptied first): its title and [amount], the booking
 * (block_invoice_informations, filled by the page), the reduction lines, the promo-code line and the
 * discount-profiles link, which tell [delegate].
 */
class InvoiceView(private val context: Context, parent: ViewGroup, amount: Double, private val delegate: InvoiceViewDelegate? = null) {
    /**
     * Inflated without attaching; init then empties parent and adds this view, so parent holds
     * only this invoice.
     */
    val view: View = LayoutInflater.from(context).inflate(R.layout.view_invoice, parent, false)
    var bookingThumbnailView: BookingThumbnailView? = null

    init {
        parent.removeAllViews()
        parent.addView(view)
        view.findViewById<AppCompatTextView>(R.id.tv_invoice_title).text = context.getString(R.string.invoice_title)
        view.findViewById<AppCompatTextView>(R.id.tv_invoice_amount).text = price(amount)
        // No method of this class shows these three views again.
        view.findViewById<View>(R.id.recycler_invoice_discounts).remove()
        view.findViewById<View>(R.id.recycler_invoice_flat_fares).remove()
        view.findViewById<View>(R.id.link_invoice_details).remove()
    }

    /**
     * The Double is passed as its string, so 12.5 becomes "12.5", together with the current
     * currency.
     */
    private fun price(amount: Double) = Toolbox.formatPrice(amount.toString(), ParametersManager.currency)

    fun initCodePromoView(promoCode: String, discount: Float, codePromoDelegate: InvoiceCodePromoDelegate) {
        view.findViewById<View>(R.id.block_invoice_promo).show()
        view.findViewById<TextView>(R.id.tv_invoice_promo).text =
            String.format(context.getString(R.string.LABEL_PROMO_CODE_LINE), promoCode, price(discount.toDouble()))
        // The remove button hands back the same discount value shown on the line.
        view.findViewById<TextView>(R.id.btn_remove_promo).setOnClickListener { codePromoDelegate.onRemoveCodePromoClicked(discount) }
    }

    fun removeCodePromoView() {
        view.findViewById<View>(R.id.block_invoice_promo).remove()
    }

    /** One line per reduction: "count x label   amount", with a remove link on the discount profiles. */
    fun initReductionRecyclerViews(reductions: ArrayList<PRidePropositionReduction>) {
        val block = view.findViewById<LinearLayout>(R.id.block_invoice_reductions)
        // Cleared first, so each call redraws the whole list instead of appending to it.
        block.removeAllViews()
        // Reductions with no passengers get no line. The label comes from "item" whenever that
        // object exists, even if it has no label (which gives ""); the top-level label is used
        // only when "item" is missing.
        reductions.filter { it.passengerNumber > 0 }.forEach { reduction ->
            val label = reduction.json.optJSONObject("item")?.optString("label") ?: reduction.json.optString("label")
            block.addView(TextView(context).apply {
                // For 2 passengers, label "Student" and amount 3.0, the line is "2 x Student"
                // followed by 3.0 formatted. A missing amount shows as 0.
                text = "${reduction.passengerNumber} x $label   ${price(reduction.json.optDouble("amount", 0.0))}"
            })
            // The standard ticket gets no remove link. The link sends the reduction id, and does
            // nothing when no delegate was given.
            if (reduction.reductionId != STANDARD_TICKET_ID) block.addView(TextView(context).apply {
                text = context.getString(R.string.DELETE_DISCOUNT_TICKET)
                setOnClickListener { delegate?.onRemoveDiscountProfiles(reduction.reductionId) }
            })
        }
        // Shown even when no line was added.
        block.show()
    }

    fun initEditDiscountProfiles() = initDiscountLink(R.string.EDIT_DISCOUNT_TICKET)

    fun initDiscountProfilesLink() = initDiscountLink(R.string.ADD_DISCOUNT_TICKET)

    /**
     * Edit and add share this one link and callback, and differ only in text; calling one after
     * the other just swaps the label.
     */
    private fun initDiscountLink(text: Int) {
        view.findViewById<TextView>(R.id.link_discount_profiles).apply {
            show()
            setText(text)
            setOnClickListener { delegate?.onClickReduction() }
        }
    }

    fun removeDiscountProfilesLink() {
        view.findViewById<View>(R.id.link_discount_profiles).remove()
    }
}
