/*
 * Starts a Payzone payment by posting the amount to the builder from the shared parameters. It
 * reads two string fields out of the JSON response and passes them to the success callback.
 */
package io.ralbetia.api.paymentProvidersAPI

import io.ralbetia.api.PRestBuilder.HTTPVerb
import io.ralbetia.core.interfaces.RalbetiaGeneralParameters
import org.json.JSONObject

/**
 * Payments Api
 */
class PayzoneAPI(private  var parameters : RalbetiaGeneralParameters) {
    private val apiSubDomain = "payment/PAYZONE/"
    private val TAG = PayzoneAPI::class.java.simpleName

    /**
     * Initialize payment
     */
    fun initializePayment(amount: Float, success: (code: String, trucks: String) -> Unit, failure: (error: String, code: Int) -> Unit) {
        val parameters = HashMap<String, Any>()
        parameters["amount"] = amount
        // JSONObject.optString returns an empty string for a missing key, so an absent field
        // reaches success as "" instead of failing.
        this.parameters.builder.ralbetiaCall(HTTPVerb.POST, apiSubDomain + "initialize",  postParams = parameters,success = { response ->
            val json = JSONObject(response)
            success(json.optString("code"), json.optString("trucks"))
        }, failure = failure)
    }

}
