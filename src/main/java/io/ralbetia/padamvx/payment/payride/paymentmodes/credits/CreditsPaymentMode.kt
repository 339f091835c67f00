/*
 * Completes on the device at once, without any call out.
 */
package io.ralbetia.padamvx.payment.payride.paymentmodes.credits

import io.ralbetia.models.frontend.payment.PaymentParams
import io.ralbetia.models.frontend.payment.SimplePaymentParams
import io.ralbetia.padamvx.payment.payride.paymentmodes.PaymentMode

/** Paid from the wallet's credits: the server takes them from the balance when it books. */
class CreditsPaymentMode(label: String) : PaymentMode(NAME, "credits", label) {
    /**
     * Ignores paidAmount and never fails: onSuccess runs inside the pay call with the "credit"
     * params.
     */
    override fun pay(paidAmount: Int, onSuccess: (PaymentParams) -> Unit, onFailure: (String, String) -> Unit) =
        onSuccess(SimplePaymentParams("credit"))

    companion object {
        const val NAME = "CREDITS"
    }
}
