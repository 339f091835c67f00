/*
 * Checks the rules shared by every call through RalbetiaRestBuilder: how v1 and v2 URLs are built,
 * how response bodies become JSONObjects, and how error answers become a message and a code. Each
 * test registers its own backend routes, and get sends requests to them through a builder made
 * from userType and the territory given. The echo routes send the query back as JSON, so the URL
 * the builder built can be compared key by key.
 */
package io.ralbetia.api

import android.os.Build
import io.ralbetia.BackendTest
import io.ralbetia.R
import io.ralbetia.api.PRestBuilder.HTTPVerb
import io.ralbetia.api.ralbetiaAPICallBuilder.RalbetiaAPICallBuilder
import io.ralbetia.api.ralbetiaAPICallBuilder.RalbetiaRestBuilder
import io.ralbetia.core.Ralbetia
import io.ralbetia.core.RalbetiaUserType
import io.ralbetia.core.interfaces.RalbetiaGeneralParameters
import io.ralbetia.stubs.backend.HttpError
import io.ralbetia.stubs.backend.Reply
import io.ralbetia.stubs.backend.message
import io.ralbetia.stubs.backend.noContent
import io.ralbetia.stubs.backend.ok
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/**
 * The rules every call rests on, through RalbetiaRestBuilder and the stand-in: URL building, response
 * parsing and error parsing. The answers no real route gives come from routes registered here.
 */
class RestBuilderTest : BackendTest() {

    /**
     * rest reads this var each time it is called, so changing it changes the user group of the
     * requests that follow.
     */
    private var userType = RalbetiaUserType.CUSTOMER

    /**
     * Makes a new builder on every call, with the application version "2.3" and the territory
     * given.
     */
    private fun rest(territory: String?) = RalbetiaRestBuilder(object : RalbetiaGeneralParameters {
        // builder throws if it is ever read; these tests never use it.
        override val builder: RalbetiaAPICallBuilder get() = error("not used")
        override val serverUrl = backend.url
        override val appVersion = "2.3"
        override val userType = this@RestBuilderTest.userType
        override val serverTerritory = territory
    }, Ralbetia.networkManager, null)

    /**
     * v2 chooses ralbetiaCallV2 instead of ralbetiaCall; the territory defaults to "valley", and
     * null leaves it out.
     */
    private fun get(path: String, v2: Boolean = false, getParams: Map<String, Any?>? = null, territory: String? = "valley") =
        call<JSONObject> { ok, ko ->
            val failure = { m: String, c: Int, _: JSONObject? -> ko(m, c) }
            // The JSON argument of the failure callback is dropped, so the Result keeps only the
            // message and the code.
            if (v2) rest(territory).ralbetiaCallV2(HTTPVerb.GET, path, getParams, null, null, { ok(it!!) }, failure)
            else rest(territory).ralbetiaCall(HTTPVerb.GET, path, getParams, null, dispatcher = null, success = { ok(it!!) }, failure = failure)
        }

    /**
     * Turns every value into a string, so numbers echoed back compare equal to the strings of the
     * expected maps.
     */
    private fun JSONObject.strings() = keys().asSequence().associateWith { getString(it) }

    /**
     * Gives the message and code of a GET that must fail.
     */
    private fun failureOf(path: String) = (get(path).exceptionOrNull() as ApiError).let { it.message to it.code }

    @Test
    fun v1UrlsCarryTheClientContextAndV2UrlsOnlyTheirParameters() {
        // The v1 route is under the "api/v1.7/" prefix, while the v2 route sits directly under
        // "api/".
        backend.route("GET", "api/v1.7/echo") { call -> ok(JSONObject(call.query)) }
        backend.route("GET", "api/echo/{id}/") { call -> ok(JSONObject(call.query).put("id", call.params["id"])) }
        // These are the client context parameters every v1 request carries, the device_os being
        // the model and the release joined by a colon.
        val context = mapOf("app_version" to "android:2.3", "user_group" to "customer", "territory" to "valley",
            "language" to Locale.getDefault().language, "device_os" to "${Build.MODEL}:${Build.VERSION.RELEASE}")
        // The value holding &, = and % must come back unchanged, which shows that query values are
        // encoded.
        assertEquals(context + ("limit" to "3") + ("q" to "Rock & Roll = 100%"), get("echo", getParams = mapOf("limit" to 3, "q" to "Rock & Roll = 100%")).getOrThrow().strings())
        // With a null territory, the territory parameter is left out of the URL.
        assertFalse(get("echo", territory = null).getOrThrow().has("territory"))
        // A v2 path that already holds a query gets its parameters after "&".
        assertEquals(mapOf("id" to "7", "page" to "2"), get("echo/7/", true, mapOf("page" to 2)).getOrThrow().strings())
        // The query already in the path is kept, and page is added to it.
        assertEquals(mapOf("id" to "7", "is_enabled" to "true", "page" to "2"), get("echo/7/?is_enabled=true", true, mapOf("page" to 2)).getOrThrow().strings())
        // The user group is the same word in a Turkish locale.
        userType = RalbetiaUserType.DRIVER
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("tr", "TR"))
        // The default locale is put back even if the assertion fails, so the other tests still run
        // with it.
        try { assertEquals("driver", get("echo").getOrThrow().getString("user_group")) } finally { Locale.setDefault(locale) }
    }

    @Test
    fun emptyBodiesAndRootArraysBecomeObjectsAndMalformedOnesFail() {
        // The kind segment chooses between an empty body, a root array and a truncated object.
        backend.route("GET", "api/v1.7/raw/{kind}") { call ->
            when (call.params["kind"]) { "empty" -> noContent(); "array" -> ok("[1, 2]"); else -> ok("{\"open\": ") }
        }
        // An empty body becomes an empty JSONObject.
        assertEquals(0, get("raw/empty").getOrThrow().length())
        // A root array is wrapped under the key "results".
        assertEquals(2, get("raw/array").getOrThrow().getJSONArray("results").length())
        // A body that is not valid JSON makes the call fail with code -1.
        assertEquals(-1, failureOf("raw/malformed").second)
    }

    @Test
    fun errorsBringTheServerMessageAndCode() {
        // These routes give a non-JSON 503 answer, an HttpError carrying its own code, and a 409
        // answer built with message.
        backend.route("GET", "api/v1.7/fail/{kind}") { call ->
            when (call.params["kind"]) {
                "server" -> Reply(503, "<html>down</html>")
                "detail" -> throw HttpError(403, "Not your booking", 7)
                else -> Reply(409, message("Slot taken"))
            }
        }
        // A body that cannot be read falls back to the default error string, formatted with the
        // HTTP status.
        val default = RuntimeEnvironment.getApplication().getString(R.string.message_error_default, 503)
        assertEquals(default to 503, failureOf("fail/server"))
        // A v1 error takes its code from "detail"; a v2 error has only a message, and the status as code.
        assertEquals("Not your booking" to 7, failureOf("fail/detail"))
        // Here the code is the HTTP status 409, since the body gives no code of its own.
        assertEquals("Slot taken" to 409, failureOf("fail/message"))
    }
}
