/*
 * Card choices; PaymentModesView calls onCreditCardSelected when a card row that holds a card is
 * tapped.
 */
package io.ralbetia.padamvx.payment.payride.paymentmodes.creditcard.views

import io.ralbetia.models.backend.PCreditCard

interface CreditCardPaymentModeDelegate {
    fun onUseAnotherCardSelected(fieldTag: String)
    fun onCreditCardSelected(card: PCreditCard)
    fun onRegisterCardSelected(fieldTag: String)
}
