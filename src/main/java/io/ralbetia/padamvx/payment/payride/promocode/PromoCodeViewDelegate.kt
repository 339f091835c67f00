/*
 * PromoCodeView calls checkPromoCode when Apply is tapped with a non-blank code.
 */
package io.ralbetia.padamvx.payment.payride.promocode

import io.ralbetia.models.backend.PDRTProposition

interface PromoCodeViewDelegate {
    fun onPromoCodeClicked()
    fun deletePromoCode(totalPrice: Float)
    fun checkPromoCode(bookingId: Int, propositions: List<PDRTProposition>, promoCode: String)
}
