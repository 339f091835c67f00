/*
 * Hands the payment to the provider with whatever card is set when pay runs.
 */
package io.ralbetia.padamvx.payment.payride.paymentmodes.creditcard

import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.models.frontend.payment.PaymentParams
import io.ralbetia.padamvx.payment.payride.paymentmodes.PaymentMode
import payment.PaymentProvider

/** Paid by card through the card payment provider, with [card] (the default card when null). */
class CreditCardPaymentMode(label: String, private val provider: PaymentProvider, var card: PCreditCard?) : PaymentMode(NAME, "credit_card", label) {
    /**
     * Because card is a var, changing it after the row is built changes which card the next
     * payment uses.
     */
    override fun pay(paidAmount: Int, onSuccess: (PaymentParams) -> Unit, onFailure: (String, String) -> Unit) =
        provider.pay(paidAmount, card, onSuccess, onFailure)

    companion object {
        const val NAME = "CREDIT_CARD"
    }
}
