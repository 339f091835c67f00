/*
 * Runs card addition as a chain of callbacks that share one loading dialog. The form validates,
 * the payment provider saves the card, and only when the default box is ticked does a second
 * provider call mark it as default. Each stage gets its own error handler, built from the dialog
 * and the screen, and the screen is finished only after the last stage succeeds.
 */
package clicklisteners

import android.app.Activity
import android.view.View
import io.ralbetia.padamvx.App
import io.ralbetia.padamvx.wallet.creditcard.add.CreditCardAddSaveButtonErrorHandler
import io.ralbetia.padamvx.wallet.creditcard.add.CreditCardAddSaveCardAsDefaultErrorHandler
import io.ralbetia.padamvx.wallet.creditcard.add.CreditCardAddSaveCardAsDefaultResultHandler
import io.ralbetia.padamvx.wallet.creditcard.add.CreditCardAddSaveCardErrorHandler
import io.ralbetia.padamvx.wallet.creditcard.add.CreditCardAddWalletActivity
import io.ralbetia.utils.Toolbox

/**
 * The add button of an add-a-payment-mean screen: 19 saves the card of the form (then makes it the default
 * if asked) and closes the screen; 20 is the SEPA screen's, left out of the app.
 */
class WalletClickListener(private val action: Int, private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any other action does nothing. With action 19 the activity must be a
        // CreditCardAddWalletActivity, or the cast throws ClassCastException.
        if (action == ADD_CREDIT_CARD) addCreditCard(activity as CreditCardAddWalletActivity)
    }

    private fun addCreditCard(screen: CreditCardAddWalletActivity) {
        val loading = Toolbox.showLoadingDialog(screen)
        val provider = App.appPaymentProvider
        // A blank or whitespace-only alias becomes null, so the provider gets no alias rather than
        // an empty one.
        val alias = screen.binding.editTextAddwalletAlias.text.toString().takeIf { it.isNotBlank() }
        screen.paymentMethodView.validate({ number, expiry, code ->
            provider.addPaymentMean(number, expiry, code, alias, { card ->
                if (screen.paymentMethodView.isDefault) {
                    val result = CreditCardAddSaveCardAsDefaultResultHandler(loading, screen)
                    // The id of the card just saved is the one marked default, and the result
                    // handler runs before the screen is finished.
                    provider.setDefaultPaymentMean(card.id, { message, answer ->
                        result(message, answer)
                        screen.finish()
                    }, CreditCardAddSaveCardAsDefaultErrorHandler(loading, screen))
                } else {
                    // This branch makes no further call, so the dialog is dismissed here before
                    // finishing.
                    loading.dismiss()
                    screen.finish()
                }
            }, CreditCardAddSaveCardErrorHandler(loading, screen))
        }, CreditCardAddSaveButtonErrorHandler(loading, screen))
    }

    companion object {
        const val ADD_CREDIT_CARD = 19
    }
}
