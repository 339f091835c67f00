/*
 * Chains two calls: first the credit balance, then, if a provider is given, its saved payment
 * means. A failure in either call goes to failure, and success is not called. Without a provider,
 * the wallet holds only the balance.
 */
package io.ralbetia.services

import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PWallet
import payment.PaymentProvider

/**
 * Loads the customer's wallet: the credit balance, and the saved cards that [provider] keeps.
 */
class PWalletTool {
    fun getCustomerWallet(provider: PaymentProvider?, success: (PWallet) -> Unit, failure: (String, Int) -> Unit) {
        Ralbetia.api.getCreditBalance({ balance ->
            if (provider == null) success(PWallet(balance))
            else provider.getPaymentMeans({ cards -> success(PWallet(balance).apply { creditCards = cards }) }, failure)
        }, failure)
    }
}
