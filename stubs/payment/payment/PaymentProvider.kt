package payment

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import io.ralbetia.api.paymentProvidersAPI.PaylineAPI
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.models.frontend.payment.PaymentParams

/**
 * Stand-in for the card payment SDK's provider (a billing service that is not rebuilt here). It keeps the
 * rider's saved cards through the server's card routes (add, list, make default, delete), and it takes no
 * payment: a card payment is declined, unless a test has called [acceptNextPayment] just before.
 */
class PaymentProvider {
    private var acceptsNextPayment = false

    /** Made for each call, with the library's parameters as they stand (Ralbetia.setup may have renewed them). */
    private val cards: PaylineAPI
        get() = PaylineAPI(Ralbetia.parameters)

    /** The screen that would run the payment steps: this stand-in opens none, so it keeps none. */
    fun setContext(activity: Activity) {
    }

    /** A result of a payment screen: this stand-in opens none, so no result is awaited. */
    fun onActivityResult(requestCode: Int, data: Intent?) {
    }

    /** The same, as the Java wallet screens forward it. */
    fun handleActivityResult(data: Intent?, requestCode: Int) = onActivityResult(requestCode, data)

    /** Test hook: the next card payment is accepted (only that one). */
    fun acceptNextPayment() {
        acceptsNextPayment = true
    }

    /** Pays [amountInCents] with [card] (the default card when null): declined unless [acceptNextPayment] was called. */
    fun pay(amountInCents: Int, card: PCreditCard?, onSuccess: (PaymentParams) -> Unit, onFailure: (String, String) -> Unit) {
        if (!acceptsNextPayment) return onFailure("declined", "The card payment was declined")
        acceptsNextPayment = false
        onSuccess(PaymentParams(mapOf("mode" to "credit_card", "amount" to amountInCents, "credit_card_id" to card?.id)))
    }

    fun getPaymentMeans(success: (List<PCreditCard>) -> Unit, failure: (String, Int) -> Unit) = cards.getPaymentMethods(success, failure)

    fun addPaymentMean(number: String, expiry: String, securityCode: String, name: String?, success: (PCreditCard) -> Unit, failure: (String, Int) -> Unit) =
        cards.addCreditCard(number, expiry, securityCode, name, { success(Gson().fromJson(it, PCreditCard::class.java)) }, failure)

    /** Makes the card the default one; [success] gets (a message to show or null, the server's answer). */
    fun setDefaultPaymentMean(id: Int, success: (String?, String) -> Unit, failure: (String, Int) -> Unit) =
        cards.setDefaultMethod(id, { success(null, it) }, failure)

    /** Deletes the card; [success] gets the cards left, [failure] (the error code, the message). */
    fun deletePaymentMean(id: Int, success: (List<PCreditCard>) -> Unit, failure: (String?, String) -> Unit) =
        cards.deletePaymentMethod(id, { success(Gson().fromJson(it, Array<PCreditCard>::class.java).toList()) }, { message, code -> failure(code.toString(), message) })
}
