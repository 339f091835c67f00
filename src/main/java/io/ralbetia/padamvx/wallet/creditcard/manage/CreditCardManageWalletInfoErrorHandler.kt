/*
 * Error callback for loading wallet info on the manage screen. It dismisses the loading dialog,
 * shows the error text and routes the dialog's cancel action to the activity's back handling.
 */
package io.ralbetia.padamvx.wallet.creditcard.manage

import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

internal class CreditCardManageWalletInfoErrorHandler(
    private val loading: AlertDialog,
    private val activity: CreditCardManageWalletActivity
) : (String, Int) -> Unit {

    override fun invoke(error: String, code: Int) {
        loading.dismiss()
        // The OK button runs onBackPressed.
        Toolbox.showErrorDialog(
            activity,
            error,
            negativeButtonText = activity.getString(R.string.ACTION_OK),
            cancel = { activity.onBackPressed() }
        )
    }
}
