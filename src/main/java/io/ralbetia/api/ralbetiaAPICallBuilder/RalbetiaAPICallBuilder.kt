/*
 * Defines how the API classes send REST calls. The overloads differ in how results come back. One
 * delivers the raw body as a String with a two-argument failure. The others deliver a JSONObject
 * and also give the failure callback any response data. One overload takes the whole request
 * context explicitly, and ralbetiaCallV2 takes a path.
 */
package io.ralbetia.api.ralbetiaAPICallBuilder

import io.ralbetia.api.PRestBuilder
import io.ralbetia.core.RalbetiaUserType
import kotlinx.coroutines.CoroutineDispatcher
import org.json.JSONObject

/**
 * Interface utilisé pour communiquer avec l'api
 */
interface RalbetiaAPICallBuilder {
    /**
     * Because getParams, postParams and specificUrl have defaults, the payment classes can call
     * this with only a verb, a path and the two callbacks.
     */
    fun ralbetiaCall(callType: PRestBuilder.HTTPVerb, functionName: String, getParams: Map<String, Any?>? = null, postParams: Map<String, Any?>? = null, specificUrl: String? = null, success: (responseData: String) -> Unit, failure: (error: String, code: Int) -> Unit)
    fun ralbetiaCall(callType: PRestBuilder.HTTPVerb, functionName: String, getParams: Map<String, Any?>?, postParams: Map<String, Any?>?, dispatcher: CoroutineDispatcher?, success: (responseData: JSONObject?) -> Unit, failure: (error: String, code: Int, responseData: JSONObject?) -> Unit)
    /**
     * Unlike the other overloads, this one receives the token, user type, domain, territory, app
     * version and platform token as arguments.
     */
    fun ralbetiaCall(token: String? = null, callType: PRestBuilder.HTTPVerb, userType: RalbetiaUserType, domain: String, territory: String?, appVersion: String, platformToken: String?, functionName: String, getParams: Map<String, Any?>?, postParams: Map<String, Any?>?, dispatcher: CoroutineDispatcher? = null, success: (responseData: JSONObject?) -> Unit, failure: (error: String, code: Int, responseData: JSONObject?) -> Unit)

    /**
     * No parameter has a default, so callers must pass every argument, using null where they want
     * none.
     */
    fun ralbetiaCallV2(callType: PRestBuilder.HTTPVerb, path: String, getParams: Map<String, Any?>?, postParams: Map<String, Any?>?, dispatcher: CoroutineDispatcher?, success: (JSONObject?) -> Unit, failure: (error: String, code: Int, responseData: JSONObject?) -> Unit)

}
