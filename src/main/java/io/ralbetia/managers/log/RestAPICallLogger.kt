/*
 * Method, URL and serialised params come with every callback so each line can be matched to its
 * request; a failure body may be null.
 */
package io.ralbetia.managers.log

import org.json.JSONObject

/**
 * Told of every API call the rest builder sends, and of how it ended.
 */
interface RestAPICallLogger {
    fun APICall(method: String, url: String, params: String)
    fun successAPICall(method: String, url: String, params: String, response: JSONObject)
    fun failureAPICall(method: String, url: String, params: String, code: Int, message: String, body: JSONObject?)
}
