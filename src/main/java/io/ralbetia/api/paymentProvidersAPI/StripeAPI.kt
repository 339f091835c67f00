/*
 * Wraps the Stripe payment endpoints, and every method sends its request through the builder held
 * in the shared parameters. Payment and setup intent calls return the raw response string. The
 * payment-method lookups parse it with Gson into PCreditCard objects. Methods that identify a
 * payment method pass its id either in the URL path or as a body field, depending on the endpoint.
 * Each failure callback gets the builder's error text and code.
 */
package io.ralbetia.api.paymentProvidersAPI

import com.google.gson.Gson
import io.ralbetia.api.PRestBuilder.HTTPVerb
import io.ralbetia.core.interfaces.RalbetiaGeneralParameters
import io.ralbetia.models.backend.PCreditCard

/**
 * Payments Api
 */
class StripeAPI(private  var parameters : RalbetiaGeneralParameters) {
    /**
     * Every call in this class puts this prefix in front of its path.
     */
    private val apiSubDomain = "payment/stripe/"
    private val TAG = StripeAPI::class.java.simpleName

    /**
     * Create payment intent
     */
    fun createPaymentIntent(amount: Int, isToSave: Boolean? = null, paymentMethodId: Int? = null, success: (response: String) -> Unit, failure: (error: String, code: Int) -> Unit) {
        // Only amount is always sent. The two optional fields are added only when the caller
        // passes a non-null value, so leaving them at their defaults omits them from the body.
        val parameters = HashMap<String, Any>()
        parameters["amount"] = amount
        if (isToSave != null) {
            parameters["setup_future_usage"] = isToSave
        }
        if (paymentMethodId != null) {
            parameters["payment_method_id"] = paymentMethodId
        }
        // The failure lambda forwards error and code unchanged, which behaves the same as passing
        // failure directly as the other methods do.
        this.parameters.builder.ralbetiaCall(HTTPVerb.POST, apiSubDomain + "create-payment-intent", postParams = parameters, success = { response ->
            success(response)
        }, failure = { error, code ->
            failure(error, code)
        })
    }

    /**
     * Create setup intent
     */
    fun createSetupIntent(success: (response: String) -> Unit, failure: (error: String, code: Int) -> Unit) {
        // No postParams are given, so the builder's default of null applies and the POST carries
        // no fields.
        this.parameters.builder.ralbetiaCall(HTTPVerb.POST, apiSubDomain + "create-setup-intent", success = { response ->
            success(response)
        }, failure = failure)
    }

    /**
     * Confirm setup intent
     */
    fun confirmSetupIntent(setupIntentId: String, success: (response: String) -> Unit, failure: (error: String, code: Int) -> Unit) {
        val parameters = HashMap<String, Any>()
        parameters["setup_intent_id"] = setupIntentId
        this.parameters.builder.ralbetiaCall(HTTPVerb.POST, apiSubDomain + "confirm-setup-intent", postParams = parameters, success = { response ->
            success(response)
        }, failure = failure)
    }

    /**
     * Get user payment methods
     */
    fun getPaymentMethods(success: (response: List<PCreditCard>) -> Unit, failure: (error: String, code: Int) -> Unit) {
        // The response must be a JSON array, and it is parsed into PCreditCard items and returned
        // as a List.
        parameters.builder.ralbetiaCall(HTTPVerb.GET, apiSubDomain + "user/payment-methods", success = { response ->
            success(Gson().fromJson(response, Array<PCreditCard>::class.java).toList())
        }, failure = failure)
    }

    /**
     * Payment method
     */
    fun paymentMethod(id: Int, success: (response: PCreditCard) -> Unit, failure: (error: String, code: Int) -> Unit) {
        // The id goes into the path, so id 42 requests "payment/stripe/user/payment-method/42".
        // The body is parsed as a single PCreditCard.
        parameters.builder.ralbetiaCall(HTTPVerb.GET, apiSubDomain + "user/payment-method/" + id, success = { response ->
            success(Gson().fromJson(response, PCreditCard::class.java))
        }, failure = failure)
    }

    /**
     * Delete payment method
     */
    fun deletePaymentMethod(id: Int, success: (response: String) -> Unit, failure: (error: String, code: Int) -> Unit) {
        // This uses the same path as paymentMethod, but with DELETE instead of GET.
        parameters.builder.ralbetiaCall(HTTPVerb.DELETE, apiSubDomain + "user/payment-method/" + id, success = { response ->
            success(response)
        }, failure = failure)
    }

    /**
     * Set default method
     */
    fun setDefaultMethod(id: Int, success: (response: String) -> Unit, failure: (error: String, code: Int) -> Unit) {
        val parameters = HashMap<String, Any>()
        // The id is sent in the body under payment_method_id, the same key that
        // createPaymentIntent uses.
        parameters["payment_method_id"] = id
        this.parameters.builder.ralbetiaCall(HTTPVerb.POST, apiSubDomain + "user/set-default-payment-method", postParams = parameters, success = { response ->
            success(response)
        }, failure = failure)
    }

}
