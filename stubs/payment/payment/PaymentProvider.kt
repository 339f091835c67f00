package payment

import android.app.Activity
import android.content.Intent

/**
 * Stand-in for the card payment SDK's provider (a billing service that is not rebuilt here): it
 * opens no payment screen of its own and takes no payment.
 */
class PaymentProvider {

    /** The screen that would run the payment steps: this stand-in opens none, so it keeps none. */
    fun setContext(activity: Activity) {
    }

    /** A result of a payment screen: this stand-in opens none, so no result is awaited. */
    fun onActivityResult(requestCode: Int, data: Intent?) {
    }
}
