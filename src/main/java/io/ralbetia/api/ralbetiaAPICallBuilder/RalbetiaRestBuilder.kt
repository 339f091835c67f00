package io.ralbetia.api.ralbetiaAPICallBuilder

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import io.ralbetia.R
import io.ralbetia.api.PRestBuilder.HTTPVerb
import io.ralbetia.api.auth.RalbetiaAuthBuilder
import io.ralbetia.core.Ralbetia
import io.ralbetia.core.RalbetiaUserType
import io.ralbetia.core.interfaces.RalbetiaGeneralParameters
import io.ralbetia.managers.log.RestAPICallLogger
import io.ralbetia.managers.network.NetworkManager
import io.ralbetia.models.backend.PRestError
import io.ralbetia.utils.isJSONArray
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * This class is responsible for calling every Ralbetia API functions. This is on top of [RalbetiaAuthBuilder],
 * that basically adds an intermediate API layer.
 */
class RalbetiaRestBuilder constructor(private var parameters: RalbetiaGeneralParameters,
                                   networkManager: NetworkManager,
                                   var logger: RestAPICallLogger?
) : RalbetiaAPICallBuilder {

    /**
     * Each time we're making a API call, we make sure to first check that the client is
     * connected to Internet.
     */
    private val mNetworkManager = WeakReference(networkManager)
    /**
     * This object is in charge of ultimately making the API call. The way this class works, is that
     * is out-sources the actual API call to [RalbetiaAuthBuilder], and then performs
     * several checks and performs specific treatments for Ralbetia API, such as parsing the response.
     */
    private val mRalbetiaBuilder = RalbetiaAuthBuilder(parameters, logger)

    // MARK: - API calls
    /**
     * Call function with sending content in JSON body.
     */
    override fun ralbetiaCall(
        callType: HTTPVerb, functionName: String,
        getParams: Map<String, Any?>?, postParams: Map<String, Any?>?, dispatcher: CoroutineDispatcher?,
        success: (response: JSONObject?) -> Unit,
        failure: (errorMessage: String, errorCode: Int, errorResponse: JSONObject?) -> Unit
    ) {
        val url = buildRalbetiaUrl(functionName, getParams)
        initCall(callType, url, postParams, dispatcher = dispatcher, success = success, failure = failure)
    }

    override fun ralbetiaCallV2(
        callType: HTTPVerb, path: String,
        getParams: Map<String, Any?>?, postParams: Map<String, Any?>?, dispatcher: CoroutineDispatcher?,
        success: (response: JSONObject?) -> Unit,
        failure: (errorMessage: String, errorCode: Int, errorResponse: JSONObject?) -> Unit
    ) {
        val url = buildRalbetiaUrlV2(path, getParams)
        initCall(callType, url, postParams, dispatcher = dispatcher, success = success, failure = failure)
    }

    /**
     * Call function with sending content in JSON body.
     */
    override fun ralbetiaCall(
        token: String?, callType: HTTPVerb, userType: RalbetiaUserType,
        domain: String, territory: String?, appVersion: String,
        platformToken: String?, functionName: String,
        getParams: Map<String, Any?>?, postParams: Map<String, Any?>?, dispatcher: CoroutineDispatcher?,
        success: (response: JSONObject?) -> Unit,
        failure: (errorMessage: String, errorCode: Int, errorResponse: JSONObject?) -> Unit
    ) {
        val url = buildRalbetiaUrl(functionName, getParams)
        initCall(callType, url, postParams, dispatcher = dispatcher, success = success, failure = failure)
    }

    /**
     * Call function with sending content as a String in JSON body.
     */
    override fun ralbetiaCall(
        callType: HTTPVerb, functionName: String,
        getParams: Map<String, Any?>?, postParams: Map<String, Any?>?,
        specificUrl: String?,
        success: (response: String) -> Unit,
        failure: (errorMessage: String, errorCode: Int) -> Unit
    ) {
        val url = buildRalbetiaUrl(functionName, getParams)
        // specificUrl replaces the built URL entirely, so functionName and getParams are ignored
        // when it is set. The third failure argument is dropped.
        initRalbetiaCallString(callType = callType, url = specificUrl ?: url, postParams = postParams, success = success, failure = {error, code, _ -> failure(error, code) })
    }

    // MARK: - Build specific Ralbetia query url
    /**
     * Example build: {serverUrl}/api/v1.7/available_modes?app_version=android:1.7&user_group=anonymous&territory=dev&language=en&device_os=...
     */
    @SuppressLint("HardwareIds")
    private fun buildRalbetiaUrl(functionName: String, getParams: Map<String, Any?>?): String {
        // For example, with functionName "available_modes" this gives serverUrl +
        // "/api/v1.7/available_modes", followed by the query below.
        val url = StringBuilder(parameters.serverUrl + API_URL_PATTERN.replace(FUNCTION_NAME, functionName))
        // Sending additionnal needed client informations
        url.append("?$KEY_APP_VERSION=android:${parameters.appVersion}")
        // This uses the lowercased enum name, so a DRIVER user type becomes "driver" in any locale.
        url.append("&$KEY_USER_GROUP=${parameters.userType.toString().lowercase(Locale.ROOT)}")
        parameters.serverTerritory?.let { territory ->
            url.append("&$KEY_TERRITORY=$territory")
        }
        // This is the device's current language code, such as "en", read on every call.
        url.append("&$KEY_LANGUAGE=${Locale.getDefault().language}")

        // Particular driver case : they will have their internal driver id in their os param, the rest will only have generic name
        url.append(
                if (parameters.userType == RalbetiaUserType.DRIVER)
                    "&$KEY_DEVICE_OS=${Build.MODEL}:${Build.VERSION.RELEASE}_${Build.ID}"
                else
                    "&$KEY_DEVICE_OS=${Build.MODEL}:${Build.VERSION.RELEASE}"
        )

        // Add optional get params
        if(getParams != null)
            // Values are inserted with toString() and URL-encoded. A null map value becomes "null".
            for (key in getParams.keys) url.append("&$key=${URLEncoder.encode("${getParams[key]}", "UTF-8")}")
        // Spaces left in the URL, such as in serverUrl or the device model, are escaped. For
        // example, "Pixel 7" becomes "Pixel%207".
        return url.toString().replace(" ", "%20")
    }

    /**
     * Example build: {serverUrl}/api/v2/core/instances/2000/instants
     */
    private fun buildRalbetiaUrlV2(functionName: String, getParams: Map<String, Any?>?): String {
        // For example, path "core/instances/2000/instants" gives serverUrl +
        // "/api/core/instances/2000/instants". No client-information query is added here.
        val url = StringBuilder(parameters.serverUrl + API_URL_PATTERN_V2.replace(FUNCTION_NAME, functionName))

        // Add optional get params
        if(getParams != null)
            for (key in getParams.keys) url.append("${if (url.contains('?')) "&" else "?"}$key=${URLEncoder.encode("${getParams[key]}", "UTF-8")}")
        return url.toString().replace(" ", "%20")
    }

    // MARK: - Handle responses from API
    /**
     * Runs the completion on the given dispatcher, or on the main thread when no dispatcher is given.
     */
    private fun dispatchInThread(dispatcher: CoroutineDispatcher?, completion: () -> Unit) {
        // GlobalScope.launch always returns a Job, so the main-looper fallback runs only when
        // dispatcher is null.
        if(dispatcher?.run { GlobalScope.launch(dispatcher) { completion() } } == null)
            Handler(Looper.getMainLooper()).post { completion() }
    }

    /**
     * Handles the success response for every http call made to ralbetia api backend.
     * Will give back the needed JSONObject response, after it has been parsed.
     */
    internal fun handleHTTPSuccess(
        callType: HTTPVerb, url: String,
        postParams: Map<String, Any?>?, stringResponse: String,
        success: (response: JSONObject) -> Unit,
        failure: (errorMessage: String, errorCode: Int, errorResponse: JSONObject?) -> Unit
    ) {
        val successCompletion = { response: JSONObject ->
            logger?.successAPICall(callType.name, url, "$postParams", response)
            success(response)
        }
        val failureCompletion = { errorMessage: String, errorCode: Int, errorResponse: JSONObject? ->
            logger?.failureAPICall(callType.name, url, "$postParams", errorCode, errorMessage, errorResponse)
            failure(errorMessage, errorCode, errorResponse)
        }
        // Logging sits inside the parse completions, so a 2xx response whose body fails to parse
        // is logged as a failure, never as a success.
        parseToJSONObject(stringResponse, successCompletion, failureCompletion)
    }

    /**
     * Logs the failed http call made to ralbetia api backend, then forwards the error.
     */
    internal
    fun handleHTTPFailure(callType: HTTPVerb, url: String, postParams: Map<String, Any?>?,
                          errorMessage: String, errorCode: Int, errorResponse: JSONObject?,
                          failure: (errorMessage: String, errorCode: Int, errorResponse: JSONObject?) -> Unit) {
        // The failure is logged before it is forwarded, so the log entry exists even if the
        // callback throws.
        logger?.failureAPICall(callType.name, url, "$postParams", errorCode, errorMessage, errorResponse)
        failure(errorMessage, errorCode, errorResponse)
    }

    /**
     * An empty body yields an empty JSONObject rather than a failure. A root array such as "[1,2]"
     * becomes {"results":[1,2]}, so callers always receive an object. Malformed JSON reaches
     * failure with code -1 and no error body.
     */
    private fun parseToJSONObject(
        stringResponse: String,
        success: (response: JSONObject) -> Unit,
        failure: (errorMessage: String, errorCode: Int, errorResponse: JSONObject?) -> Unit
    ) {
        var jsonData = JSONObject()
        try {
            // Ralbetia API can send an array as root of their JSON, which JSONObject cannot parse, so it is wrapped under "results"
            if (isJSONArray(stringResponse)) jsonData = jsonData.put("results", JSONArray(stringResponse))
            else if (stringResponse.isNotEmpty()) jsonData = JSONObject(stringResponse)
        } catch (e: JSONException) {
            failure("$e", -1, null)
            return
        }
        success(jsonData)
    }

    // MARK: - init call
    fun initCall(callType: HTTPVerb, url: String, postParams: Map<String, Any?>?, dispatcher: CoroutineDispatcher? = null,
                 success: (response: JSONObject) -> Unit,
                 failure: (errorMessage: String, errorCode: Int, errorResponse: JSONObject?) -> Unit) {
        // The call is logged before the connectivity check, so offline attempts are also logged.
        logger?.APICall(callType.name, url, "$postParams")
        // A collected NetworkManager makes get() return null, which is treated the same as being
        // offline.
        if (mNetworkManager.get()?.isConnected == true) {
            mRalbetiaBuilder.initCall(
                callType, url, postParams, DEFAULT_READ_TIMEOUT_VALUE, dispatcher,
                RalbetiaCallbackImpl(
                    { stringResponse -> dispatchInThread(dispatcher) { handleHTTPSuccess(callType, url, postParams, stringResponse, success, failure) } },
                    { errorMessage, errorCode, errorResponse -> dispatchInThread(dispatcher) { handleHTTPFailure(callType, url, postParams, errorMessage, errorCode, errorResponse, failure) } }
                )
            )
        } else {
            // The offline failure is invoked synchronously on the caller's thread, not through
            // dispatchInThread, and the success callback is never called.
            val networkErrorMessage = Ralbetia.networkManager.NO_NETWORK_MESSAGE!!
            failure(networkErrorMessage, Ralbetia.networkManager.NO_NETWORK_CODE, null)
        }
    }

    /**
     * By default, both callbacks are posted to the main thread. A caller-supplied handler decides
     * the thread instead.
     */
    fun initRalbetiaCallString(handler: Handler = Handler(Looper.getMainLooper()),
                            callType: HTTPVerb, url: String,
                            postParams: Map<String, Any?>?,
                            success: (response: String) -> Unit,
                            failure: (errorMessage: String, errorCode: Int, errorResponse: JSONObject?) -> Unit) {
        logger?.APICall(callType.name, url, "$postParams")
        if (mNetworkManager.get()?.isConnected == true) {
            // The string variant returns the raw body and skips JSON parsing and result logging.
            mRalbetiaBuilder.initStringCall(callType, url, postParams, DEFAULT_READ_TIMEOUT_VALUE,
                RalbetiaAuthBuilder.RalbetiaCallbackImpl(
                    { response: String -> handler.post { success(response) } },
                    { errorMessage: String, errorCode: Int, errorResponse: JSONObject? -> handler.post { failure(errorMessage, errorCode, errorResponse) } }
                )
            )
        } else {
            val networkErrorMessage = Ralbetia.networkManager.NO_NETWORK_MESSAGE!!
            failure(networkErrorMessage, Ralbetia.networkManager.NO_NETWORK_CODE, null)
        }
    }
    /**
     * Callback implementation that can parse API response to JSONObject.
     * This callback works this way:
     *  1. Case response is correct
     *  2. Case response is errored from backend (RalbetiaResponse)
     *  3. Case response is errored from frontend
     */
    open class RalbetiaCallbackImpl constructor(
        private val completionSuccess: (response: String) -> Unit,
        private val completionFailure: (errorMessage: String, errorCode: Int, errorResponse: JSONObject?) -> Unit
    ): Callback {
        /**
         * Transport errors, such as timeouts and unreachable hosts, report code -1 with the
         * exception text as the message.
         */
        override fun onFailure(call: Call, e: IOException) { completionFailure("$e", -1, null) }
        override fun onResponse(call: Call, response: Response) {
            // Only 200..206 count as success. The body is read as a string here, on OkHttp's
            // callback thread, before any dispatching.
            when (response.code()) {
                in 200..206 -> completionSuccess(response.body()!!.string())
                else -> parseRalbetiaApiError(response.code(), response)
            }
        }

        private fun parseRalbetiaApiError(responseCode: Int, response: Response) {
            // Branches are tested in order. Any 5xx gets the localized default message with the
            // status code substituted, and the body is closed unread.
            when {
                responseCode in 500..599 -> {
                    response.close()
                    completionFailure(Ralbetia.context.get()!!.getString(R.string.message_error_default, responseCode), responseCode, null)
                }
                // These client errors carry a JSON body. A body that is not JSON is reported with
                // code -1 instead of the HTTP status.
                responseCode in 400..431 || responseCode == 531 -> {
                    try {parseRalbetiaErrorApiV1orV2(responseCode, response)}
                    catch (e: JSONException) {completionFailure("$e", -1, null) }
                    return
                }
                else -> {
                    response.close()
                    completionFailure(response.message(), responseCode, null)
                }
            }

        }

        private fun parseRalbetiaErrorApiV1orV2(responseCode: Int, response: Response) {
            val errorResponse = JSONObject(response.body()!!.string())

            // isNull is true both for a missing key and for a JSON null. A body with neither
            // "detail" nor "message" still reaches the caller, with an empty message and the raw
            // object.
            if (!errorResponse.isNull("detail")) {
                // Error bundle from core/enduser and driver/v1.7 : error has a message, a code and details
                parseRalbetiaApiErrorV1(errorResponse)

            } else if (!errorResponse.isNull("message")) {
                // Error bundle from core/v2 : error only has a message
                parseRalbetiaApiErrorV2(responseCode, errorResponse)
            } else {
                completionFailure("", responseCode, errorResponse)
            }
        }

        private fun parseRalbetiaApiErrorV1(errorResponse: JSONObject) {
            val error = PRestError(errorResponse.getJSONObject("detail"))
            // The code here comes from the "detail" bundle, not from the HTTP status.
            completionFailure(error.message, error.code, errorResponse)
        }

        private fun parseRalbetiaApiErrorV2(responseCode: Int, errorResponse: JSONObject) {
            val message = errorResponse["message"].toString()
            completionFailure(message, responseCode, errorResponse)
        }
    }

    companion object {
        private val TAG = RalbetiaRestBuilder::class.java.simpleName
        private const val CURRENT_API_VERSION = "1.7"
        private const val FUNCTION_NAME = "function_name"
        private const val API_URL_PATTERN = "/api/v$CURRENT_API_VERSION/$FUNCTION_NAME"
        /**
         * FUNCTION_NAME is replaced textually in both patterns, so a path containing
         * "function_name" would also be matched by replace.
         */
        private const val API_URL_PATTERN_V2 = "/api/$FUNCTION_NAME"

        private const val KEY_APP_VERSION = "app_version"
        private const val KEY_USER_GROUP = "user_group"
        private const val KEY_TERRITORY = "territory"
        private const val KEY_LANGUAGE = "language"
        private const val KEY_DEVICE_OS = "device_os"

        /**
         * 30000 ms is 30 s. initCall and initRalbetiaCallString always pass this value.
         */
        const val DEFAULT_READ_TIMEOUT_VALUE = 30000L // milli seconds
        const val MEDIUM_READ_TIMEOUT_VALUE = 15000L // milli seconds

    }
}
