/*
 * Turns a verb, URL and parameter map into an OkHttp request and enqueues it on a shared client.
 * Each call derives a client with its own read timeout from the single companion OkHttpClient.
 * buildRequest picks where the parameters go by verb and adds the token header whenever the login
 * service holds a token. Responses flow to the caller's OkHttp Callback, typically a
 * RalbetiaCallbackImpl.
 */
package io.ralbetia.api.auth

import io.ralbetia.api.PRestBuilder.HTTPVerb
import io.ralbetia.api.ralbetiaAPICallBuilder.RalbetiaRestBuilder
import io.ralbetia.core.Ralbetia
import io.ralbetia.core.interfaces.RalbetiaGeneralParameters
import io.ralbetia.managers.log.RestAPICallLogger
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Sends the requests built by [RalbetiaRestBuilder] over HTTP, signed with the session token
 * ("Authorization: Token <token>") once the customer is logged in. Parameters go as a JSON body,
 * or in the query string for a GET.
 */
class RalbetiaAuthBuilder(parameters: RalbetiaGeneralParameters, logger: RestAPICallLogger?) {

    /**
     * The completions are dispatched by the caller, so [dispatcher] is not used to send.
     */
    fun initCall(callType: HTTPVerb, url: String, postParams: Map<String, Any?>?, readTimeoutMs: Long,
                 dispatcher: CoroutineDispatcher?, callback: Callback) {
        // newBuilder copies the shared client's settings and shares its connection pool, so the
        // timeout override applies to this call only and leaves other calls unaffected.
        val client = httpClient.newBuilder().readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS).build()
        // enqueue sends asynchronously on OkHttp's own threads, and the callback runs there, not
        // on the caller's thread.
        client.newCall(buildRequest(callType, url, postParams)).enqueue(callback)
    }

    fun initStringCall(callType: HTTPVerb, url: String, postParams: Map<String, Any?>?, readTimeoutMs: Long,
                       callback: RalbetiaCallbackImpl) {
        initCall(callType, url, postParams, readTimeoutMs, null, callback)
    }

    private fun buildRequest(callType: HTTPVerb, url: String, postParams: Map<String, Any?>?): Request {
        val builder = Request.Builder()
        if (callType == HTTPVerb.GET) {
            builder.url(url + toQuery(url, postParams)).get()
        } else {
            // Serialised now, so the caller may go on changing its map.
            val body = JSONObject().apply { postParams?.forEach { (key, value) -> put(key, JSONObject.wrap(value) ?: JSONObject.NULL) } }
            // callType.name is used as the HTTP method string, so each verb constant's name must
            // be a valid method such as POST or PUT.
            builder.url(url).method(callType.name, RequestBody.create(JSON, body.toString()))
        }
        // A null token leaves the header off, so calls made before login go out unsigned.
        Ralbetia.loginService.token?.let { builder.header(AUTHORIZATION, "$TOKEN_PREFIX $it") }
        return builder.build()
    }

    private fun toQuery(url: String, params: Map<String, Any?>?): String {
        // Null values are dropped rather than sent as the text null; for example, {a=1, b=null} on
        // "/x" gives "?a=1", and on "/x?y=2" gives "&a=1".
        val pairs = params.orEmpty().filterValues { it != null }
        if (pairs.isEmpty()) return ""
        return pairs.entries.joinToString("&", if (url.contains('?')) "&" else "?") {
            "${URLEncoder.encode(it.key, UTF_8)}=${URLEncoder.encode(it.value.toString(), UTF_8)}"
        }
    }

    /**
     * The response rules are those of [RalbetiaRestBuilder.RalbetiaCallbackImpl].
     */
    open class RalbetiaCallbackImpl(
        completionSuccess: (response: String) -> Unit,
        completionFailure: (errorMessage: String, errorCode: Int, errorResponse: JSONObject?) -> Unit
    ) : RalbetiaRestBuilder.RalbetiaCallbackImpl(completionSuccess, completionFailure)

    companion object {
        private const val AUTHORIZATION = "Authorization"
        private const val TOKEN_PREFIX = "Token"
        private const val UTF_8 = "UTF-8"
        private val JSON = MediaType.get("application/json; charset=utf-8")
        private val httpClient = OkHttpClient()
    }
}
