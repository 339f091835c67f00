/*
 * Receives the list of counts when the rider confirms the reduction sheet.
 */
package io.ralbetia.padamvx.payment.payride.discounts

import io.ralbetia.models.backend.PReductionInfo

interface ReductionSelectionViewDelegate {
    fun onConfirmClick(reductionsInfo: List<PReductionInfo>)
}
