/*
 * Subclasses fix name and tag through their constants; label is the text of the mode's row in
 * PaymentModesView.
 */
package io.ralbetia.padamvx.payment.payride.paymentmodes

import io.ralbetia.models.frontend.payment.PaymentParams

/**
 * A way to pay: [name] tells the modes apart (a rebuilt list reselects by it), [tag] is its analytics label.
 * [pay] gives the payment to send with the booking, or fails with (code, message).
 */
abstract class PaymentMode(val name: String, val tag: String, val label: String) {
    abstract fun pay(paidAmount: Int, onSuccess: (PaymentParams) -> Unit, onFailure: (String, String) -> Unit)
}
