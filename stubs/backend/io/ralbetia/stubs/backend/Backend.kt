/*
 * Stand-in for the transit operator's server, which can't be had here: a small working replacement of the
 * server API that the core library calls (PAPIManager, StripeAPI, PaylineAPI, PayzoneAPI), in memory, on
 * 127.0.0.1 and a free port. Tests start it in-process; the README's run command starts it too.
 */
package io.ralbetia.stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder

/** What a route receives: the verb, the path parameters, the query, the JSON body and the caller's account. */
class Call(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    val body: JSONObject,
    val customer: Customer?
) {
    /** A value from the body, else from the query (GET calls send theirs in the query). */
    fun value(key: String): Any? = if (body.has(key)) body.get(key) else query[key]

    fun string(key: String): String? = value(key)?.takeIf { it != JSONObject.NULL }?.toString()

    fun int(key: String): Int? = string(key)?.toIntOrNull()

    fun requireCustomer(): Customer = customer ?: throw HttpError(401, "Authentication required", 401)
}

/** An answer: a JSON object, a root array or nothing, with its HTTP status. */
class Reply(val status: Int, val body: Any?)

/** Thrown by a route to answer an error in the server's v1 form: {"detail": {"message", "code"}}. */
class HttpError(val status: Int, message: String, val code: Int = status) : Exception(message)

/** A signed-up account and its profile, as the server keeps it. */
class Customer(val id: Int, var password: String, val profile: JSONObject)

class Backend {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = mutableListOf<Route>()

    val customers = mutableListOf<Customer>()
    val tokens = mutableMapOf<String, Customer>()
    /** The driver accounts (seeded in DriverRoutes.kt); a session opens for them as for a customer. */
    val drivers = mutableListOf<Customer>()
    private var nextId = 1

    /** The operator's configuration, served by get-parameters (seeded in AccountRoutes.kt); tests may change it. */
    val serverParameters = JSONObject()
    val territories = mutableListOf<JSONObject>()
    /** The popup that get-customer-profile hands the app ({} for none), and the captchas issued: id → answer. */
    var popup = JSONObject()
    val captchas = mutableMapOf<String, String>()
    /** What the server sent out, as its receiver reads it: SMS codes by phone number, reset tokens by e-mail. */
    val outbox = mutableMapOf<String, String>()

    /** The base address that the app's server setting points at. */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    private class Route(val method: String, val pattern: Regex, val names: List<String>, val handler: (Call) -> Reply,
                        val accepts: (Map<String, String>) -> Boolean = { true })

    init {
        server.createContext("/") { exchange -> handle(exchange) }
        accountRoutes()
        bookingRoutes()
        serviceRoutes()
    }

    fun start(): Backend = apply { server.start() }

    fun stop() = server.stop(0)

    fun newId(): Int = nextId++

    /** Creates an account; its profile keeps the fields the app reads (customer_id, names, email…). */
    fun addCustomer(email: String, password: String, profile: JSONObject = JSONObject()): Customer =
        Customer(newId(), password, profile.put("email", email)).also {
            it.profile.put("id", it.id).put("customer_id", it.id)
            customers.add(it)
        }

    /** Opens a session for the customer: the token that the app then sends as "Authorization: Token <token>". */
    fun openSession(customer: Customer): String =
        java.util.UUID.randomUUID().toString().also { tokens[it] = customer }

    /** Registers a route; `{name}` in the path matches one segment, given to the handler in Call.params. */
    fun route(method: String, path: String, handler: (Call) -> Reply) {
        val names = Regex("\\{(\\w+)}").findAll(path).map { it.groupValues[1] }.toList()
        val pattern = Regex(path.split(Regex("\\{\\w+}")).joinToString("([^/]+)") { Regex.escape(it) })
        routes.add(Route(method, pattern, names, handler))
    }

    /** Registers a route that takes only the calls whose query [accepts] (e.g. user_group=driver), ahead of the other routes of its path. */
    fun routeWhen(accepts: (Map<String, String>) -> Boolean, method: String, path: String, handler: (Call) -> Reply) {
        route(method, path, handler)
        routes.add(0, routes.removeLast().let { Route(it.method, it.pattern, it.names, handler, accepts) })
    }

    fun customerByToken(header: String?): Customer? =
        header?.removePrefix("Token ")?.let { tokens[it] }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.rawPath.trimStart('/')
            val query = parseQuery(exchange.requestURI.rawQuery)
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) JSONObject() else JSONObject(text)
            val customer = customerByToken(exchange.requestHeaders.getFirst("Authorization"))
            val candidates = routes.filter { it.pattern.matches(path) }
            val route = candidates.firstOrNull { it.method == exchange.requestMethod && it.accepts(query) }
                ?: throw HttpError(if (candidates.isEmpty()) 404 else 405, "No route for ${exchange.requestMethod} /$path")
            val values = route.pattern.matchEntire(path)!!.groupValues.drop(1)
            synchronized(this) { route.handler(Call(exchange.requestMethod, path, route.names.zip(values).toMap(), query, body, customer)) }
        } catch (e: HttpError) {
            Reply(e.status, JSONObject().put("detail", JSONObject().put("message", e.message).put("code", e.code)))
        } catch (e: Exception) {
            Reply(400, JSONObject().put("message", e.toString()))
        }
        val bytes = when (val body = reply.body) {
            null -> ByteArray(0)
            is String -> body.toByteArray()
            else -> body.toString().toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw?.split("&")?.filter { it.isNotEmpty() }?.associate {
            val (k, v) = (it.split("=", limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        } ?: emptyMap()
}

fun ok(body: Any? = JSONObject()) = Reply(200, body)

fun created(body: Any?) = Reply(201, body)

fun noContent() = Reply(204, null)

fun message(text: String): JSONObject = JSONObject().put("message", text)

fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }
