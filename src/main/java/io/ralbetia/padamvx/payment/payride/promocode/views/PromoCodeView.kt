/*
 * Keeps the last code sent for checking in promoCode until the answer comes back through
 * showPromoCodeCheckFeedback; a refused code clears it. show() and hide() toggle parent.
 * resetPromoCodeView clears the text and the feedback but leaves promoCode as it is.
 */
package io.ralbetia.padamvx.payment.payride.promocode.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.payment.payride.promocode.PromoCodeViewDelegate
import io.ralbetia.utils.remove
import io.ralbetia.utils.show

/**
 * The promo-code field of the payment page, in [parent] (emptied first). Apply asks [delegate] to check the
 * code for the booking; the code sent is kept as the booking's promo code unless the check refuses it.
 */
class PromoCodeView(
    private val context: Context,
    private val delegate: PromoCodeViewDelegate,
    private val parent: ViewGroup,
    private val bookingId: Int,
    private val propositions: List<PDRTProposition>
) {
    private val view: View = LayoutInflater.from(context).inflate(R.layout.view_promo_code, parent, false)
    private val field: EditText = view.findViewById(R.id.et_promo_code)
    private val feedback: TextView = view.findViewById(R.id.tv_promo_code_feedback)
    private var promoCode: String? = null

    init {
        parent.removeAllViews()
        parent.addView(view)
        field.setOnClickListener { delegate.onPromoCodeClicked() }
        view.findViewById<TextView>(R.id.btn_check_promo_code).setOnClickListener {
            // Trimmed first, so "  SUMMER " is sent as "SUMMER". A blank field sends nothing and
            // keeps the previous code.
            val code = field.text.toString().trim()
            if (code.isNotEmpty()) {
                promoCode = code
                delegate.checkPromoCode(bookingId, propositions, code)
            }
        }
    }

    /**
     * Null before any Apply, after a refusal, and after show().
     */
    fun getPromoCode(): String? = promoCode

    /** The field again, with no code applied. */
    fun show() {
        // Only the kept code is dropped; the field's text stays until resetPromoCodeView.
        promoCode = null
        parent.show()
    }

    fun hide() {
        parent.remove()
    }

    fun showPromoCodeCheckFeedback(isValid: Boolean) {
        // A valid answer keeps the code sent with Apply.
        if (!isValid) promoCode = null
        feedback.setText(if (isValid) R.string.LABEL_PROMO_CODE_VALID else R.string.LABEL_PROMO_CODE_INVALID)
        feedback.show()
    }

    fun resetPromoCodeView() {
        field.setText("")
        feedback.remove()
    }
}
