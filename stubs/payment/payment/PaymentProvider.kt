package payment

import android.app.Activity
import android.content.Intent
import java.lang.ref.WeakReference

/**
 * Stand-in for the card payment SDK's provider (a billing service that is not rebuilt here): it
 * opens no payment screen of its own and takes no payment.
 */
class PaymentProvider {
    private var activity: WeakReference<Activity> = WeakReference(null)

    /** The screen that runs the payment steps. */
    fun setContext(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    /** A result of a payment screen: this stand-in opens none, so no result is awaited. */
    fun onActivityResult(requestCode: Int, data: Intent?) {
    }
}
