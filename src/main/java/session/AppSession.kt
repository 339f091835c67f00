/*
 * Singleton holding the app's payment provider, read once when the instance is built, and passing
 * it the current activity; with a null provider attachActivity does nothing.
 */
package session

import android.app.Activity
import io.ralbetia.padamvx.App
import payment.PaymentProvider

/** What the Java wallet screens reach through the session: the app's card payment provider. */
class AppSession private constructor() {
    @JvmField val paymentProvider: PaymentProvider? = App.appPaymentProvider

    /** Gives the provider the screen that runs its payment steps. */
    fun attachActivity(activity: Activity) {
        paymentProvider?.setContext(activity)
    }

    companion object {
        private val instance = AppSession()

        @JvmStatic fun getInstance(): AppSession = instance
    }
}
