/*
 * Error callback for saving a card on the add screen. It dismisses the loading dialog first, then
 * shows the error text through Toolbox.showErrorDialog with an OK negative button.
 */
package io.ralbetia.padamvx.wallet.creditcard.add

import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

internal class CreditCardAddSaveCardErrorHandler(
    private val loading: AlertDialog,
    private val activity: CreditCardAddWalletActivity
) : (String, Int) -> Unit {

    override fun invoke(error: String, code: Int) {
        loading.dismiss()

        Toolbox.showErrorDialog(
            activity,
            error,
            negativeButtonText = activity.getString(R.string.ACTION_OK)
        )
    }
}
