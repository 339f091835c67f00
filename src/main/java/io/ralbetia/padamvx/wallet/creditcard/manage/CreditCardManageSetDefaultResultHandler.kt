/*
 * Result callback for setting the default card on the manage screen. It always dismisses the
 * loading dialog and shows an error dialog only for a non-null message.
 */
package io.ralbetia.padamvx.wallet.creditcard.manage

import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

internal class CreditCardManageSetDefaultResultHandler(
    private val loading: AlertDialog,
    private val activity: CreditCardManageWalletActivity
) : (String?, String) -> Unit {

    override fun invoke(message: String?, answer: String) {
        loading.dismiss()

        // With a null message, the loading dialog is the only thing that changes.
        message?.let {
            Toolbox.showErrorDialog(
                activity,
                it,
                negativeButtonText = activity.getString(R.string.ACTION_OK)
            )
        }
    }
}
