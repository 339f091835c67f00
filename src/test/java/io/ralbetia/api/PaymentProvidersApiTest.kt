/*
 * Exercises the payment provider clients Stripe, Payline and Payzone against the test backend
 * while a customer is logged in. The Stripe test saves two cards through setup intents, then
 * checks which card a payment intent uses as the default changes and one card is deleted. The
 * Payline test adds cards, sets the default and deletes a card. The Payzone part checks that a
 * positive amount gets a code and a token, and that a zero amount is refused. Some calls answer
 * with raw JSON strings, so the tests parse them with JSONObject or JSONArray.
 */
package io.ralbetia.api

import io.ralbetia.BackendTest
import io.ralbetia.api.paymentProvidersAPI.PaylineAPI
import io.ralbetia.api.paymentProvidersAPI.PayzoneAPI
import io.ralbetia.api.paymentProvidersAPI.StripeAPI
import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.stubs.backend.objects
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Year

class PaymentProvidersApiTest : BackendTest() {
    /**
     * Parses a card listing and returns the id of its single default card; it throws if no card,
     * or more than one card, is marked is_default.
     */
    private fun defaultOf(cards: String) = JSONArray(cards).objects().single { it.getBoolean("is_default") }.getInt("id")

    @Test
    fun stripeSavesCardsThroughSetupIntentsAndPaysWithTheDefault() {
        logInAs()
        val stripe = StripeAPI(appParameters())
        // A card is saved in two steps, creating a setup intent and then confirming it; the
        // confirmation answers with the new payment method id.
        fun savedCard(): Int {
            val intent = JSONObject(call<String> { ok, ko -> stripe.createSetupIntent(ok, ko) }.getOrThrow()).getString("id")
            return JSONObject(call<String> { ok, ko -> stripe.confirmSetupIntent(intent, ok, ko) }.getOrThrow()).getInt("payment_method_id")
        }
        // The amount is 1250, with the boolean argument set to true.
        fun paymentIntent() = JSONObject(call<String> { ok, ko -> stripe.createPaymentIntent(1250, true, success = ok, failure = ko) }.getOrThrow())
        val first = savedCard()
        val second = savedCard()
        assertEquals(listOf(first, second), call<List<PCreditCard>> { ok, ko -> stripe.getPaymentMethods(ok, ko) }.getOrThrow().map { it.id })
        assertEquals(second, call<PCreditCard> { ok, ko -> stripe.paymentMethod(second, ok, ko) }.getOrThrow().id)
        // No default was set yet, and the payment intent uses the first saved card.
        assertEquals(first, paymentIntent().getInt("payment_method_id"))

        assertEquals(second, defaultOf(call<String> { ok, ko -> stripe.setDefaultMethod(second, ok, ko) }.getOrThrow()))
        // Once the second card is the default, a new payment intent uses it, with the status
        // requires_confirmation.
        assertEquals(listOf(second, "requires_confirmation"), paymentIntent().let { listOf(it.getInt("payment_method_id"), it.getString("status")) })

        // Deleting the default card makes the remaining first card the default, and fetching the
        // deleted card then gives 404.
        assertEquals(first, defaultOf(call<String> { ok, ko -> stripe.deletePaymentMethod(second, ok, ko) }.getOrThrow()))
        assertEquals(404, (call<PCreditCard> { ok, ko -> stripe.paymentMethod(second, ok, ko) }.exceptionOrNull() as ApiError).code)
    }

    @Test
    fun paylineCardsAndPayzonePayment() {
        logInAs()
        val payline = PaylineAPI(appParameters())
        // This is a two-digit year two years from now, so the expiry dates built from it are still
        // in the future.
        val year = (Year.now().value + 2) % 100
        // the app sends the number without its spaces and the date without its slash
        fun add(number: String, expiry: String) = call<String> { ok, ko -> payline.addCreditCard(number, expiry, "123", "Ann", ok, ko) }
        val first = JSONObject(add("4970 1000 0000 0003", "12/$year").getOrThrow()).getInt("id")
        val second = JSONObject(add("5017 6700 0000 1800", "01/$year").getOrThrow()).getInt("id")
        // The expiry 01/20 is in the past, so adding this card fails.
        assertTrue(add("4970 1000 0000 0003", "01/20").isFailure)
        assertEquals(listOf(first, second), call<List<PCreditCard>> { ok, ko -> payline.getPaymentMethods(ok, ko) }.getOrThrow().map { it.id })
        assertEquals(second, defaultOf(call<String> { ok, ko -> payline.setDefaultMethod(second, ok, ko) }.getOrThrow()))
        // As with Stripe, deleting the default card makes the remaining card the default.
        assertEquals(first, defaultOf(call<String> { ok, ko -> payline.deletePaymentMethod(second, ok, ko) }.getOrThrow()))
        assertEquals(listOf(first), call<List<PCreditCard>> { ok, ko -> payline.getPaymentMethods(ok, ko) }.getOrThrow().map { it.id })

        val payzone = PayzoneAPI(appParameters())
        // initializePayment passes a code and a token to its success callback, and the assertion
        // expects the code to start with PZ.
        val (code, token) = call<Pair<String, String>> { ok, ko -> payzone.initializePayment(12.5f, { c, t -> ok(c to t) }, ko) }.getOrThrow()
        assertTrue(code.startsWith("PZ") && token.isNotEmpty())
        // A zero amount must reach the failure callback.
        assertTrue(call<Pair<String, String>> { ok, ko -> payzone.initializePayment(0f, { c, t -> ok(c to t) }, ko) }.isFailure)
    }
}
