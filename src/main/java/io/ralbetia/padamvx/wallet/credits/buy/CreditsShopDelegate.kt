/*
 * The callback that shop rows use to report the pack the user picked.
 */
package io.ralbetia.padamvx.wallet.credits.buy

import io.ralbetia.models.frontend.payment.CreditsPack

interface CreditsShopDelegate {
    fun onCreditsPackSelected(creditsPack: CreditsPack)
}
