/*
 * Writes plain messages at verbose level and API calls under one tag: requests and successes at
 * debug level, failures as warnings with code, message and body.
 */
package io.ralbetia.managers.log

import android.util.Log
import org.json.JSONObject

/**
 * The library's log, written to logcat; it also logs the API calls.
 */
object Logger : RestAPICallLogger {
    private const val API_TAG = "RalbetiaAPI"

    fun v(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    override fun APICall(method: String, url: String, params: String) {
        Log.d(API_TAG, "$method $url $params")
    }

    override fun successAPICall(method: String, url: String, params: String, response: JSONObject) {
        // Params are logged only when the call starts, not repeated with the response.
        Log.d(API_TAG, "$method $url -> $response")
    }

    override fun failureAPICall(method: String, url: String, params: String, code: Int, message: String, body: JSONObject?) {
        Log.w(API_TAG, "$method $url -> $code $message ${body ?: ""}")
    }
}
