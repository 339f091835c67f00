/*
 * Error callback for the save button on the add-card screen. It dismisses the loading dialog, then
 * shows the message through Toolbox.showErrorDialog on the activity with an OK negative button.
 */
package io.ralbetia.padamvx.wallet.creditcard.add

import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

internal class CreditCardAddSaveButtonErrorHandler(
    private val loading: AlertDialog,
    private val activity: CreditCardAddWalletActivity
) : (String, String) -> Unit {

    override fun invoke(field: String, message: String) {
        loading.dismiss()

        Toolbox.showErrorDialog(
            activity,
            message,
            negativeButtonText = activity.getString(R.string.ACTION_OK)
        )
    }
}
