/*
 * Wraps the Payline payment endpoints: each method builds its request and hands it to the shared
 * builder in the constructor's RalbetiaGeneralParameters, then passes the builder's result to the
 * caller's callbacks. Request bodies are HashMaps of field names to values. Failures go to the
 * caller's failure callback unchanged. Only the listing call turns the response into objects; the
 * others pass the raw response string on.
 */
package io.ralbetia.api.paymentProvidersAPI

import com.google.gson.Gson
import io.ralbetia.api.PRestBuilder.HTTPVerb
import io.ralbetia.core.interfaces.RalbetiaGeneralParameters
import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.utils.removeSpace

/**
 * Payments Api
 */
class PaylineAPI(private  var parameters : RalbetiaGeneralParameters) {
    /**
     * Only getPaymentMethods adds this prefix to its path; the card calls below pass their
     * function names as they stand.
     */
    private val apiSubDomain = "payment/payline/"

    /**
     * Get user payment methods
     */
    fun getPaymentMethods(success: (response: List<PCreditCard>) -> Unit, failure: (error: String, code: Int) -> Unit) {
        // The body is parsed by Gson as a JSON array of PCreditCard and handed on as a List.
        parameters.builder.ralbetiaCall(HTTPVerb.GET, apiSubDomain + "user/payment-methods", success = { response ->
            success(Gson().fromJson(response, Array<PCreditCard>::class.java).toList())
        }, failure = failure)
    }

    /**
     * Add credit card
     */
    fun addCreditCard(cardNumber: String, expirationDate: String, securityCode: String, cardName: String?, success: (response: String) -> Unit, failure: (error: String, code: Int) -> Unit) {
        // This local map hides the constructor property of the same name, so the call below must
        // use this.parameters to reach the builder.
        val parameters = HashMap<String, Any>()
        parameters["card_number"] = cardNumber.removeSpace()
        // Slashes are removed, so "12/27" is sent as "1227".
        parameters["expiration_date"] = expirationDate.replace("/", "")
        parameters["security_code"] = securityCode
        // When cardName is null the key is left out entirely, so the server gets no name field
        // rather than a null one.
        if (cardName != null) {
            parameters["name"] = cardName
        }
        this.parameters.builder.ralbetiaCall(HTTPVerb.POST, "add-credit-card", postParams = parameters, success = { response ->
            success(response)
        }, failure = failure)
    }

    /**
     * Delete payment method
     */
    fun deletePaymentMethod(id: Int, success: (response: String) -> Unit, failure: (error: String, code: Int) -> Unit) {
        val parameters = HashMap<String, Any>()
        parameters["credit_card_id"] = id
        this.parameters.builder.ralbetiaCall(HTTPVerb.POST, "delete-credit-card", postParams = parameters, success = { response ->
            success(response)
        }, failure = failure)
    }

    /**
     * Set default method
     */
    fun setDefaultMethod(id: Int, success: (response: String) -> Unit, failure: (error: String, code: Int) -> Unit) {
        val parameters = HashMap<String, Any>()
        parameters["credit_card_id"] = id
        this.parameters.builder.ralbetiaCall(HTTPVerb.POST, "set-default-credit-card", postParams = parameters, success = { response ->
            success(response)
        }, failure = failure)
    }

}
