/*
 * Result callback for making a newly added card the default. It always dismisses the loading
 * dialog, and it shows a dialog only when a message is present.
 */
package io.ralbetia.padamvx.wallet.creditcard.add

import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

internal class CreditCardAddSaveCardAsDefaultResultHandler(
    private val loading: AlertDialog,
    private val activity: CreditCardAddWalletActivity
) : (String?, String) -> Unit {

    override fun invoke(message: String?, answer: String) {
        loading.dismiss()

        // With a null message, the call only dismisses the loading dialog, and nothing else
        // appears.
        message?.let {
            Toolbox.showErrorDialog(
                activity,
                it,
                negativeButtonText = activity.getString(R.string.ACTION_OK)
            )
        }
    }
}
