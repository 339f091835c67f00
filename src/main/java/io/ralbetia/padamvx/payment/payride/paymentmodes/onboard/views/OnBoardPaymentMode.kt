/*
 * Completes at once, like the credits mode.
 */
package io.ralbetia.padamvx.payment.payride.paymentmodes.onboard.views

import io.ralbetia.models.frontend.payment.PaymentParams
import io.ralbetia.models.frontend.payment.SimplePaymentParams
import io.ralbetia.padamvx.payment.payride.paymentmodes.PaymentMode

/** Paid to the driver: nothing is paid now. */
class OnBoardPaymentMode(label: String) : PaymentMode(NAME, "onboard", label) {
    /**
     * paidAmount is ignored and onFailure never runs; the caller gets the shared onboard params
     * before pay returns.
     */
    override fun pay(paidAmount: Int, onSuccess: (PaymentParams) -> Unit, onFailure: (String, String) -> Unit) =
        onSuccess(SimplePaymentParams.onboard)

    companion object {
        const val NAME = "ONBOARD"
    }
}
