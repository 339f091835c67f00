/*
 * Adapts the wallet tool's callbacks to the screens' shape: success passes only the wallet's
 * cards, and failure swaps the order to (code as text, message).
 */
package loader

import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PCreditCard
import payment.PaymentProvider

/** Loads the saved cards with the wallet; [failure] gets (the error code, the message). */
class PaymentMeansLoader {
    fun load(provider: PaymentProvider?, success: (List<PCreditCard>) -> Unit, failure: (String?, String) -> Unit) {
        Ralbetia.walletTool.getCustomerWallet(provider, { wallet -> success(wallet.creditCards) }, { message, code -> failure(code.toString(), message) })
    }
}
