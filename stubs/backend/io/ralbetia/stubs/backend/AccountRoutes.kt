/*
 * Account slice of the backend stand-in: server parameters and territories, health check, sign-in and
 * sign-up, phone validation, passwords, profile, credits and favorites, with the state they keep.
 */
package io.ralbetia.stubs.backend

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import kotlin.random.Random

private const val V1 = "api/v1.7/"
private const val WRONG_CREDENTIALS = 1001
private const val INVALID_FORM = 1002
private const val UNKNOWN_ACCOUNT = 1003
private const val WRONG_CODE = 1004
private const val NOT_ON_SALE = 1005
private const val PASSWORDS_DIFFER = "The passwords differ"
private const val EMAIL_TAKEN = "An account already uses this e-mail"

/** A form refused: the v1 error (its message lists the faults) with the faults by field under "errors". */
private fun formErrors(errors: Map<String, String>): Reply? = if (errors.isEmpty()) null else Reply(400, JSONObject()
    .put("detail", message(errors.values.joinToString("\n")).put("code", INVALID_FORM))
    .put("errors", JSONObject(errors)))

internal fun Backend.accountRoutes() {
    serverParameters.put("id", 1)
        .put("contact", JSONObject().put("gtcs_url", "https://example.com/terms"))
        .put("user_settings", JSONObject().put("login_type", "email").put("is_signup_after_search_enabled", false))
    territories.add(JSONObject("""{"id": 1, "territory_key": "valley", "currency": "EUR",
        "service_design_documentation_url": "https://example.com/valley",
        "geography": {"default_lat": 45.76, "default_lng": 4.84},
        "booking_features": {"max_seats_in_bus": 8, "is_fixed_lines_enabled": true, "is_change_booking_seats_enabled": true},
        "payment_features": {"is_enable": true, "credit_card": {"is_enable": true}, "credit": {"is_enable": true},
            "promo_code": {"is_enable": true}, "is_ticketing_enabled": false},
        "extras": {"access": {"is_enable": true, "max_access_seats_in_bus": 2}}}"""))
    // Credit packs on sale: [price, credits received].
    val creditMatrix = listOf(10.0 to 10.0, 20.0 to 22.0, 50.0 to 60.0)
    val resetTokens = mutableMapOf<String, Customer>()
    val favorites = mutableMapOf<Int, JSONObject>()

    fun byEmail(email: String?) = customers.firstOrNull { it.profile.optString("email", "") == email }
    fun favoritesOf(customer: Customer) = favorites.getOrPut(customer.id) { JSONObject() }
    fun balanceOf(customer: Customer) = customer.profile.optDouble("credit_balance", 0.0)
    fun territory(key: String?) = territories.firstOrNull { it.optString("territory_key") == key }

    route("GET", "healthchecks/checks/") { ok(JSONObject().put("status", "working")) }
    route("GET", "${V1}get-parameters") {
        ok(JSONObject().put("server_parameters", serverParameters).put("territories", JSONArray(territories)))
    }
    route("GET", "${V1}get-territory-parameters/{key}") { call ->
        ok(JSONObject().put("territory", territory(call.params["key"]) ?: throw HttpError(404, "Unknown territory")))
    }
    route("GET", "${V1}get-service-zones") { call ->
        val served = call.string("territory")?.let { listOfNotNull(territory(it)) } ?: territories
        ok(JSONObject().put("service_zones", JSONArray(served.map {
            JSONObject().put("territory_key", it.get("territory_key")).put("geography", it.get("geography"))
        })))
    }

    route("POST", "${V1}signin") { call ->
        val key = serverParameters.getJSONObject("user_settings").optString("login_type", "email")
        val accounts = if (call.query["user_group"] == "driver") drivers else customers
        val customer = accounts.firstOrNull { it.profile.optString(key, "") == call.string(key) && it.password == call.string("password") }
            ?: throw HttpError(400, "Wrong $key or password", WRONG_CREDENTIALS)
        ok(JSONObject().put("token", openSession(customer)))
    }
    route("POST", "${V1}signup") { call ->
        val email = call.string("email")
        val phone = call.string("phone_number").orEmpty()
        val code = call.string("validation_code").orEmpty()
        val captcha = call.value("captcha") as? JSONObject
        val errors = mutableMapOf<String, String>()
        if (byEmail(email) != null) errors["email"] = EMAIL_TAKEN
        if (call.string("password") != call.string("password_confirmation")) errors["password_confirmation"] = PASSWORDS_DIFFER
        if (captcha != null && captchas.remove(captcha.optString("id")) != captcha.optString("answer")) errors["captcha"] = "Wrong captcha answer"
        if (code.isNotEmpty() && outbox[phone] != code) errors["validation_code"] = "Wrong validation code"
        formErrors(errors)?.let { return@route it }
        if (code.isNotEmpty()) outbox.remove(phone)
        val profile = JSONObject().put("is_phone_number_validated", code.isNotEmpty())
        listOf("first_name", "last_name", "phone_number", "opt_in_market", "custom_fields").forEach { k -> call.value(k)?.let { profile.put(k, it) } }
        ok(JSONObject().put("token", openSession(addCustomer(email.orEmpty(), call.string("password").orEmpty(), profile))))
    }
    route("POST", "${V1}quick-signup") { call ->
        val customer = addCustomer("", UUID.randomUUID().toString(), JSONObject().put("first_name", call.string("first_name")))
        customer.profile.remove("email")
        ok(JSONObject().put("token", openSession(customer)))
    }
    route("POST", "${V1}get-phone-number-validation-code") { call ->
        val phone = call.string("phone_number") ?: throw HttpError(400, "A phone number is needed", INVALID_FORM)
        outbox[phone] = Random.nextInt(100000, 1000000).toString()
        ok(message("A validation code was sent to $phone"))
    }
    route("POST", "${V1}validate-phone-number") { call ->
        val customer = call.requireCustomer()
        val phone = call.string("phone_number")
        if (phone == null || outbox[phone] != call.string("validation_code")) throw HttpError(400, "Wrong validation code", WRONG_CODE)
        outbox.remove(phone)
        customer.profile.put("phone_number", phone).put("is_phone_number_validated", true)
        ok(message("Your phone number is validated").put("phone_number", phone))
    }

    route("POST", "${V1}reset-user-password-email") { call ->
        val customer = byEmail(call.string("email")) ?: throw HttpError(404, "No account uses this e-mail", UNKNOWN_ACCOUNT)
        val token = UUID.randomUUID().toString()
        resetTokens[token] = customer
        outbox[customer.profile.getString("email")] = token
        ok(message("A link to reset your password was sent to ${call.string("email")}"))
    }
    route("POST", "${V1}reset-user-password") { call ->
        val customer = resetTokens[call.string("token")]
        val errors = mutableMapOf<String, String>()
        if (customer == null) errors["token"] = "This reset link is not valid"
        if (call.string("password") != call.string("password_confirmation")) errors["password_confirmation"] = PASSWORDS_DIFFER
        formErrors(errors)?.let { return@route it }
        resetTokens.remove(call.string("token"))
        customer!!.password = call.string("password").orEmpty()
        ok(message("Your password was changed"))
    }
    route("POST", "${V1}update-user-password") { call ->
        val customer = call.requireCustomer()
        val errors = mutableMapOf<String, String>()
        if (call.string("current_password") != customer.password) errors["current_password"] = "Wrong password"
        if (call.string("new_password") != call.string("new_password_confirmation")) errors["new_password_confirmation"] = PASSWORDS_DIFFER
        formErrors(errors)?.let { return@route it }
        customer.password = call.string("new_password").orEmpty()
        ok(message("Your password was changed"))
    }
    route("POST", "${V1}update-user-profile") { call ->
        val customer = call.requireCustomer()
        val owner = call.string("email")?.let { byEmail(it) }
        if (owner != null && owner !== customer) return@route formErrors(mapOf("email" to EMAIL_TAKEN))!!
        listOf("email", "first_name", "last_name", "opt_in_market").forEach { k -> call.value(k)?.let { customer.profile.put(k, it) } }
        ok(JSONObject().put("customer", customer.profile))
    }
    route("POST", "${V1}delete-customer-account") { call ->
        val customer = call.requireCustomer()
        customers.remove(customer)
        tokens.values.removeAll { it === customer }
        favorites.remove(customer.id)
        ok(message("Your account was deleted"))
    }
    route("GET", "${V1}get-customer-profile") { call ->
        val customer = call.requireCustomer()
        ok(JSONObject().put("popup", popup).put("customer", customer.profile).put("favorites", favoritesOf(customer))
            .put("territories", JSONArray(territories)))
    }

    // The balance is kept in the profile ("credit_balance"), where paying with credits takes it from.
    route("GET", "${V1}payment/get-credit-balance") { call ->
        ok(JSONObject().put("credit_balance", balanceOf(call.requireCustomer())))
    }
    route("GET", "${V1}get-credit-purchase-conditions") { call ->
        call.requireCustomer()
        ok(JSONObject().put("credit_matrix", JSONArray(creditMatrix.map { JSONArray().put(it.first).put(it.second) }))
            .put("message", "${creditMatrix.size} credit packs on sale"))
    }
    route("POST", "${V1}purchase-credit") { call ->
        val customer = call.requireCustomer()
        val pack = creditMatrix.firstOrNull { it.first == call.string("credit_purchasing_price")?.toDouble() && it.second == call.string("credit_amount")?.toDouble() }
            ?: throw HttpError(400, "This credit pack is not on sale", NOT_ON_SALE)
        if ((call.value("payment") as? JSONObject)?.has("mode") != true) throw HttpError(400, "A payment is needed", INVALID_FORM)
        customer.profile.put("credit_balance", balanceOf(customer) + pack.second)
        ok(JSONObject().put("wallet", JSONObject().put("credit_balance", balanceOf(customer)))
            .put("message", "${pack.second} credits were added to your wallet"))
    }

    route("POST", "${V1}set-favorite") { call ->
        val saved = favoritesOf(call.requireCustomer())
        listOf("home", "office").forEach { k -> (call.value(k) as? JSONObject)?.let { saved.put(k, it) } }
        ok(JSONObject().put("favorites", saved).put("message", "Your favorite places were saved"))
    }
    route("GET", "${V1}get-favorite") { call -> ok(JSONObject().put("favorites", favoritesOf(call.requireCustomer()))) }
}
