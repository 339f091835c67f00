/*
 * InvoiceView calls these from its discount link and from each reduction's remove link.
 */
package io.ralbetia.padamvx.payment.payride.invoice.views

/** The invoice's discount-profile actions. */
interface InvoiceViewDelegate {
    fun onClickReduction()
    fun onRemoveDiscountProfiles(discountProfileId: Int)
}
