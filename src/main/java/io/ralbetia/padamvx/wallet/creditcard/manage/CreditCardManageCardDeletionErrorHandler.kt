/*
 * Error callback for deleting a card on the manage screen. It dismisses the loading dialog and
 * shows the message through Toolbox.showErrorDialog with an OK button.
 */
package io.ralbetia.padamvx.wallet.creditcard.manage

import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

internal class CreditCardManageCardDeletionErrorHandler(
    private val loading: AlertDialog,
    private val activity: CreditCardManageWalletActivity
) : (String?, String) -> Unit {

    /**
     * This has the same (String?, String) shape as the set-default result handler, but here the
     * nullable first argument is a code and the second is displayed.
     */
    override fun invoke(code: String?, message: String) {
        loading.dismiss()

        Toolbox.showErrorDialog(
            activity,
            message,
            negativeButtonText = activity.getString(R.string.ACTION_OK)
        )
    }
}
