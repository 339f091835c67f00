/*
 * Called by InvoiceView's promo remove button with the discount it displayed.
 */
package io.ralbetia.padamvx.payment.payride.invoice.views.promocode

interface InvoiceCodePromoDelegate {
    fun onRemoveCodePromoClicked(promoValue: Float)
}
