/*
 * Stand-in routes of the card payment providers as the app calls them (StripeAPI, PaylineAPI, PayzoneAPI):
 * each keeps the customer's saved cards (the first one added is the default). Stripe saves a card when a
 * setup intent is confirmed and makes payment intents, which stay unpaid (they await the card's confirmation,
 * which no stand-in gives); Payline adds cards from their number; Payzone initialises a payment to be paid on
 * its page. Making a card the default or deleting one answers the customer's cards as they now stand.
 */
package io.ralbetia.stubs.backend

import org.json.JSONArray
import org.json.JSONObject
import java.time.YearMonth
import java.util.UUID

internal fun Backend.paymentProviderRoutes() {
    val stripeCards = mutableMapOf<Int, MutableList<JSONObject>>()
    val paylineCards = mutableMapOf<Int, MutableList<JSONObject>>()
    val setupIntents = mutableMapOf<String, JSONObject>()
    val payzonePayments = mutableListOf<JSONObject>()

    fun MutableMap<Int, MutableList<JSONObject>>.of(call: Call) = getOrPut(call.requireCustomer().id) { mutableListOf() }
    fun MutableList<JSONObject>.card(id: Int?) = firstOrNull { it.getInt("id") == id } ?: throw HttpError(404, "No such card")
    fun MutableList<JSONObject>.save(card: JSONObject) = card.put("id", newId()).put("is_default", isEmpty()).also { add(it) }
    fun MutableList<JSONObject>.makeDefault(id: Int?): Reply {
        val card = card(id)
        forEach { it.put("is_default", it === card) }
        return ok(JSONArray(this))
    }
    fun MutableList<JSONObject>.delete(id: Int?): Reply {
        remove(card(id))
        if (none { it.getBoolean("is_default") }) firstOrNull()?.put("is_default", true)
        return ok(JSONArray(this))
    }

    // Stripe
    val stripe = "api/v1.7/payment/stripe/"
    route("POST", stripe + "create-payment-intent") { call ->
        val cards = stripeCards.of(call)
        val amount = call.int("amount") ?: 0
        if (amount <= 0) throw HttpError(400, "The amount must be positive")
        val card = call.int("payment_method_id")?.let { cards.card(it) } ?: cards.firstOrNull { it.getBoolean("is_default") }
        val id = "pi_${newId()}"
        ok(JSONObject().put("id", id).put("client_secret", "${id}_secret_${UUID.randomUUID()}").put("amount", amount).put("currency", "eur")
            .put("setup_future_usage", if (call.value("setup_future_usage") == true) "off_session" else JSONObject.NULL)
            .put("payment_method_id", card?.getInt("id") ?: JSONObject.NULL)
            .put("status", if (card == null) "requires_payment_method" else "requires_confirmation"))
    }
    route("POST", stripe + "create-setup-intent") { call ->
        val id = "seti_${newId()}"
        val intent = JSONObject().put("id", id).put("client_secret", "${id}_secret_${UUID.randomUUID()}")
            .put("customer", call.requireCustomer().id).put("status", "requires_payment_method")
        setupIntents[id] = intent
        ok(intent)
    }
    route("POST", stripe + "confirm-setup-intent") { call ->
        val intent = setupIntents[call.string("setup_intent_id")]?.takeIf { it.getInt("customer") == call.requireCustomer().id }
            ?: throw HttpError(404, "No such setup intent")
        if (intent.getString("status") == "succeeded") throw HttpError(400, "This setup intent is already confirmed")
        val card = stripeCards.of(call).save(JSONObject().put("setup_intent_id", intent.getString("id")))
        ok(intent.put("status", "succeeded").put("payment_method_id", card.getInt("id")))
    }
    route("GET", stripe + "user/payment-methods") { call -> ok(JSONArray(stripeCards.of(call))) }
    route("GET", stripe + "user/payment-method/{id}") { call -> ok(stripeCards.of(call).card(call.params["id"]?.toIntOrNull())) }
    route("DELETE", stripe + "user/payment-method/{id}") { call -> stripeCards.of(call).delete(call.params["id"]?.toIntOrNull()) }
    route("POST", stripe + "user/set-default-payment-method") { call -> stripeCards.of(call).makeDefault(call.int("payment_method_id")) }

    // Payline: the list sits under payment/payline/, the other calls are plain functions.
    route("GET", "api/v1.7/payment/payline/user/payment-methods") { call -> ok(JSONArray(paylineCards.of(call))) }
    route("POST", "api/v1.7/add-credit-card") { call ->
        val number = call.string("card_number").orEmpty()
        val expiry = call.string("expiration_date").orEmpty()
        if (!number.matches(Regex("\\d{12,19}"))) throw HttpError(400, "Invalid card number")
        if (!call.string("security_code").orEmpty().matches(Regex("\\d{3,4}"))) throw HttpError(400, "Invalid security code")
        val month = expiry.take(2).toIntOrNull()
        if (!expiry.matches(Regex("\\d{4}")) || month !in 1..12 || YearMonth.of(2000 + expiry.takeLast(2).toInt(), month!!) < YearMonth.now())
            throw HttpError(400, "Invalid or past expiration date")
        ok(paylineCards.of(call).save(JSONObject().put("name", call.string("name") ?: JSONObject.NULL)
            .put("card_number", "X".repeat(number.length - 4) + number.takeLast(4)).put("expiration_date", expiry)))
    }
    route("POST", "api/v1.7/set-default-credit-card") { call -> paylineCards.of(call).makeDefault(call.int("credit_card_id")) }
    route("POST", "api/v1.7/delete-credit-card") { call -> paylineCards.of(call).delete(call.int("credit_card_id")) }

    // Payzone: a payment initialised here is paid on Payzone's page with its code and token ("trucks").
    route("POST", "api/v1.7/payment/PAYZONE/initialize") { call ->
        val amount = call.string("amount")?.toDoubleOrNull() ?: 0.0
        if (amount <= 0) throw HttpError(400, "The amount must be positive")
        val payment = JSONObject().put("customer", call.requireCustomer().id).put("amount", amount).put("status", "initialized")
            .put("code", "PZ${newId()}").put("trucks", UUID.randomUUID().toString())
        payzonePayments.add(payment)
        ok(payment)
    }
}
