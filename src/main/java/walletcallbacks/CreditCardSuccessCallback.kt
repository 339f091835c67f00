/*
 * Dismisses the progress dialog first, then wraps each card as a PaymentMean and rebuilds the
 * manage screen's list from them.
 */
package walletcallbacks

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.padamvx.wallet.creditcard.manage.CreditCardManageWalletActivity
import model.PaymentMean
import walletlist.PaymentMeansList

/**
 * The saved cards loaded (variant 0) or left after a deletion (variant 2): closes the progress dialog and
 * lists them on the manage screen.
 */
class CreditCardSuccessCallback(private val progress: AlertDialog, private val activity: Activity, private val variant: Int) : (List<PCreditCard>) -> Unit {
    override fun invoke(cards: List<PCreditCard>) {
        progress.dismiss()
        val screen = activity as CreditCardManageWalletActivity
        // PaymentMeansList empties the container itself, so a repeated load replaces the rows
        // instead of appending; the activity must be a CreditCardManageWalletActivity.
        PaymentMeansList(screen, screen.binding.listPaymentMeans, cards.map { PaymentMean(it) })
    }
}
