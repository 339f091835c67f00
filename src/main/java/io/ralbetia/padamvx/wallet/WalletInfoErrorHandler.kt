/*
 * Error callback for loading wallet info. It dismisses the loading dialog, then passes the message
 * to Toolbox.showErrorDialog on the fragment's activity, with WalletInfoOkAction as the cancel
 * action.
 */
package io.ralbetia.padamvx.wallet

import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

internal class WalletInfoErrorHandler(
    private val loading: AlertDialog,
    private val fragment: WalletFragment
) : (String, Int) -> Unit {

    override fun invoke(error: String, code: Int) {
        loading.dismiss()

        // requireActivity throws IllegalStateException if the fragment is detached when the error
        // arrives.
        Toolbox.showErrorDialog(
            fragment.requireActivity(),
            error,
            negativeButtonText = fragment.getString(R.string.ACTION_OK),
            cancel = WalletInfoOkAction(fragment)
        )
    }
}
