/*
 * Runs as a deferred callback. With any action but 16 it does nothing, and with 16 the activity
 * must implement PaymentMeanActions or the cast throws.
 */
package dialogactions

import android.app.Activity
import model.PaymentMean
import walletlist.PaymentMeanActions

/** A confirmed dialog's action on a payment mean: 16 deletes the card, through the screen. */
class DialogAction(private val activity: Activity, private val action: Int, private val mean: PaymentMean) : Runnable {
    override fun run() {
        if (action == DELETE_CARD) (activity as PaymentMeanActions).deleteCard(mean)
    }

    companion object {
        const val DELETE_CARD = 16
    }
}
