package io.ralbetia.services

import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PWallet

/**
 * Loads the customer's wallet.
 */
class PWalletTool {
    fun getCustomerWallet(provider: Any?, success: (PWallet) -> Unit, failure: (String, Int) -> Unit) {
        Ralbetia.api.getCreditBalance({ balance -> success(PWallet(balance)) }, failure)
    }
}
