/*
 * Fills the container with text-view rows for each card; set default goes through the app payment
 * provider, and delete opens the screen's confirm dialog.
 */
package walletlist

import android.widget.LinearLayout
import android.widget.TextView
import io.ralbetia.padamvx.App
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.wallet.creditcard.manage.CreditCardManageSetDefaultResultHandler
import io.ralbetia.padamvx.wallet.creditcard.manage.CreditCardManageWalletActivity
import io.ralbetia.utils.Toolbox
import model.PaymentMean

/**
 * The saved cards of the manage screen, in [container] (emptied first): each with "make default" (unless it
 * is the default) and "delete", which asks to confirm.
 */
class PaymentMeansList(private val screen: CreditCardManageWalletActivity, container: LinearLayout, means: List<PaymentMean>) {
    init {
        // Emptied first, so rebuilding after a reload replaces the old rows.
        container.removeAllViews()
        means.forEach { mean ->
            container.addView(TextView(screen).apply {
                text = if (mean.isDefault) "${mean.label}  ${screen.getString(R.string.LABEL_DEFAULT_CARD)}" else mean.label
            })
            // The default card gets no set-default row, so it has two rows and every other card
            // has three.
            if (!mean.isDefault) container.addView(TextView(screen).apply {
                setText(R.string.ACTION_SET_DEFAULT_CARD)
                setOnClickListener { setDefault(mean) }
            })
            container.addView(TextView(screen).apply {
                setText(R.string.ACTION_DELETE_CARD)
                setOnClickListener { screen.showDeleteDialog(mean) }
            })
        }
    }

    private fun setDefault(mean: PaymentMean) {
        val loading = Toolbox.showLoadingDialog(screen)
        val result = CreditCardManageSetDefaultResultHandler(loading, screen)
        // Only a success reloads the cards, so the list shows the new default; a failure passes
        // its error as both handler arguments and leaves the list as it is.
        App.appPaymentProvider.setDefaultPaymentMean(mean.id, { message, answer ->
            result(message, answer)
            screen.loadCards()
        }, { error, _ -> result(error, error) })
    }
}
