/*
 * Routes a manage-screen failure: LOAD goes to the wallet info error handler, and any other
 * variant goes to the card deletion handler.
 */
package walletcallbacks

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.wallet.creditcard.manage.CreditCardManageCardDeletionErrorHandler
import io.ralbetia.padamvx.wallet.creditcard.manage.CreditCardManageWalletActivity
import io.ralbetia.padamvx.wallet.creditcard.manage.CreditCardManageWalletInfoErrorHandler

/**
 * A failure of the manage screen, (error code, message): loading the cards (variant 0, the screen is left
 * on OK) or deleting one (variant 2).
 */
class CreditCardFailureCallback(private val progress: AlertDialog, private val activity: Activity, private val variant: Int) : (String?, String) -> Unit {
    override fun invoke(code: String?, message: String) {
        // The activity must be a CreditCardManageWalletActivity, or this cast throws
        // ClassCastException.
        val screen = activity as CreditCardManageWalletActivity
        // The info handler takes (message, numeric code); a null or non-numeric code becomes 0,
        // e.g. "abc" gives 0.
        if (variant == LOAD) CreditCardManageWalletInfoErrorHandler(progress, screen)(message, code?.toIntOrNull() ?: 0)
        else CreditCardManageCardDeletionErrorHandler(progress, screen)(code, message)
    }

    companion object {
        const val LOAD = 0
    }
}
