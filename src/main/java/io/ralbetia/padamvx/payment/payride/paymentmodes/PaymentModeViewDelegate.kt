/*
 * PaymentModesView calls this after a row tap, once the mode is marked selected.
 */
package io.ralbetia.padamvx.payment.payride.paymentmodes

interface PaymentModeViewDelegate {
    fun onSelectedPaymentMode(mode: PaymentMode)
}
