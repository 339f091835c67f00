/*
 * Runs account flows end to end through the API client against the Backend, checking both the
 * client's results and what the Backend stored (profiles, tokens, outbox, customers). Refusals are
 * checked by the numeric code in ApiError, and form errors by the field names in the error body's
 * errors object.
 */
package io.ralbetia.api

import io.ralbetia.BackendTest
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PCaptcha
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PFavorites
import io.ralbetia.models.backend.PPosition
import io.ralbetia.models.backend.PWallet
import io.ralbetia.models.backend.parameters.PServerParameters.UserSettings.LoginType
import io.ralbetia.models.frontend.payment.PaymentParams
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The account, credits and favorites calls of the API, against the stand-in. */
class AccountApiTest : BackendTest() {
    /**
     * The JSON body of the latest recorded failure; each recording callback overwrites it, so
     * fieldErrors always reads the last one.
     */
    private var errorBody: JSONObject? = null

    /**
     * Always logs in by email, unlike logInAs, and returns the Result instead of throwing, so
     * refused logins can be checked.
     */
    private fun logIn(email: String, password: String) =
        call<Unit> { ok, ko -> Ralbetia.loginService.logIn(LoginType.EMAIL, email, password, { ok(Unit) }, { m, c, _ -> ko(m, c) }) }

    /**
     * The defaults give a valid signup with a matching confirmation; the success value is the
     * session token, which the tests look up in backend.tokens.
     */
    private fun signup(email: String, password: String = "pw1", confirm: String = password, passportId: String? = null,
                       captcha: PCaptcha? = null, phone: String = "+33611111111", code: String = "") = call<String> { ok, ko ->
        Ralbetia.api.signup("Ann", "Lee", email, phone, true, password, confirm, passportId, captcha, code, ok) { m, c, body -> errorBody = body; ko(m, c) }
    }

    /**
     * Throws if no failure body was recorded or it has no errors object.
     */
    private fun fieldErrors() = errorBody!!.getJSONObject("errors").keys().asSequence().toSet()

    /**
     * Only for a failed Result: a success has no exception, and the cast throws.
     */
    private fun code(result: Result<*>) = (result.exceptionOrNull() as ApiError).code

    @Test
    fun signUpLogInAndChangeThePassword() {
        signup("ann@example.com").getOrThrow()
        logIn("ann@example.com", "pw1").getOrThrow()
        // Both the current password and the confirmation are wrong, so a single 1002 response
        // lists two fields.
        val wrong = call<String> { ok, ko -> Ralbetia.api.updatePassword("bad", "pw2", "pw3", ok) { m, c, body -> errorBody = body; ko(m, c) } }
        assertEquals(1002, code(wrong))
        assertEquals(setOf("current_password", "new_password_confirmation"), fieldErrors())
        call<String> { ok, ko -> Ralbetia.api.updatePassword("pw1", "pw2", "pw2", ok) { m, c, _ -> ko(m, c) } }.getOrThrow()
        // After the change the old password is refused with 1001, the code a failed login gets.
        assertEquals(1001, code(logIn("ann@example.com", "pw1")))
        logIn("ann@example.com", "pw2").getOrThrow()
    }

    @Test
    fun signUpWithCaptchaPassportAndPhoneCodeAndRefusals() {
        // Each captcha id maps to its answer; c1 is answered right below, and c2 is answered wrong
        // later.
        backend.captchas["c1"] = "7"
        backend.captchas["c2"] = "9"
        // Requesting the code first puts it in backend.outbox, from which the signup reads it.
        call<String> { ok, ko -> Ralbetia.api.getPhoneNumberValidationCode("+33622222222", ok, ko) }.getOrThrow()
        val token = signup("ann@example.com", passportId = "P123", captcha = PCaptcha(JSONObject().put("id", "c1").put("answer", "7")),
            phone = "+33622222222", code = backend.outbox["+33622222222"]!!).getOrThrow()
        val ann = backend.tokens[token]!!.profile
        assertEquals("P123", ann.getJSONObject("custom_fields").getString("passport_id"))
        assertTrue(ann.getBoolean("is_phone_number_validated"))

        // Same email again, a mismatched confirmation and the answer 8 for c2: all three are
        // reported in one response, and no second customer is created.
        val refused = signup("ann@example.com", confirm = "other", captcha = PCaptcha(JSONObject().put("id", "c2").put("answer", "8")))
        assertEquals(1002, code(refused))
        assertEquals(setOf("email", "password_confirmation", "captcha"), fieldErrors())
        assertEquals(1, backend.customers.count { it.profile.optString("email") == "ann@example.com" })
    }

    @Test
    fun quickSignUpOpensASessionForTheName() {
        val token = call<String> { ok, ko -> Ralbetia.api.quickSignUp("Zoe", ok, ko) }.getOrThrow()
        assertEquals("Zoe", backend.tokens[token]!!.profile.getString("first_name"))
    }

    @Test
    fun theCodeSentToAPhoneValidatesIt() {
        val ann = logInAs()
        // With the empty default profile, phone validation is still needed.
        assertTrue(Ralbetia.loginService.needToValidatePhoneNumber())
        call<String> { ok, ko -> Ralbetia.api.getPhoneNumberValidationCode("+33633333333", ok, ko) }.getOrThrow()
        val sent = backend.outbox["+33633333333"]!!
        val validate = { code: String -> call<String> { ok, ko -> Ralbetia.api.validatePhoneNumber("+33633333333", code, { phone, _ -> ok(phone) }, ko) } }
        // A wrong code fails with 1004, and the right code still works after it.
        assertEquals(1004, code(validate("000000")))
        assertEquals("+33633333333", validate(sent).getOrThrow())
        call<Unit> { ok, ko -> Ralbetia.loginService.getUserInfos({ ok(Unit) }, ko) }.getOrThrow()
        assertFalse(Ralbetia.loginService.needToValidatePhoneNumber())
        assertEquals("+33633333333", ann.profile.getString("phone_number"))
    }

    @Test
    fun theTokenMailedForAResetSetsTheNewPassword() {
        backend.addCustomer("ann@example.com", "old")
        // The Backend puts the reset token in outbox under the email address.
        call<String> { ok, ko -> Ralbetia.api.sendRequestResetPassword("ann@example.com", ok, ko) }.getOrThrow()
        val reset = { token: String -> call<String> { ok, ko -> Ralbetia.api.resetPassword("new1", "new1", token, ok) { m, c, _ -> ko(m, c) } } }
        // A token the Backend never sent is refused with 1002.
        assertEquals(1002, code(reset("forged")))
        reset(backend.outbox["ann@example.com"]!!).getOrThrow()
        assertEquals(1001, code(logIn("ann@example.com", "old")))
        logIn("ann@example.com", "new1").getOrThrow()
    }

    @Test
    fun updateProfileChangesTheFieldsSentAndRefusesATakenEmail() {
        backend.addCustomer("bob@example.com", "pw")
        val ann = logInAs()
        // success is passed by name so the other profile fields keep their defaults; the returned
        // customer id must match the Backend customer's id.
        val updated = call<PCustomer> { ok, ko -> Ralbetia.api.updateCustomerProfile("annie@example.com", "Annie", success = ok) { m, c, _ -> ko(m, c) } }
        assertEquals(ann.id, updated.getOrThrow().customerId)
        assertEquals("Annie" to "annie@example.com", ann.profile.getString("first_name") to ann.profile.getString("email"))
        // bob's email belongs to another customer, so the update fails with an email field error.
        val taken = call<PCustomer> { ok, ko -> Ralbetia.api.updateCustomerProfile("bob@example.com", success = ok) { m, c, body -> errorBody = body; ko(m, c) } }
        assertEquals(setOf("email"), fieldErrors())
        assertTrue(taken.isFailure)
    }

    @Test
    fun aDeletedAccountCanNoLongerLogIn() {
        logInAs("ann@example.com", "secret1")
        call<String> { ok, ko -> Ralbetia.api.deleteCustomerAccount(ok, ko) }.getOrThrow()
        // The session the client still holds is refused with 401 once the account is gone.
        assertEquals(401, code(call<Unit> { ok, ko -> Ralbetia.loginService.getUserInfos({ ok(Unit) }, ko) }))
        assertEquals(1001, code(logIn("ann@example.com", "secret1")))
    }

    @Test
    fun creditsBoughtRaiseTheBalance() {
        logInAs()
        // Each pack is a DoubleArray; pack 1 reads [20.0, 22.0], and the purchase below passes
        // those two values in reverse order as 22f and 20f.
        val packs = call<List<DoubleArray>> { ok, ko -> Ralbetia.api.getCreditPurchaseConditions({ m, _ -> ok(m) }, ko) }.getOrThrow()
        assertEquals(listOf(20.0, 22.0), packs[1].toList())
        val card = PaymentParams(mapOf("mode" to "credit_card", "card_token" to "tok_1"))
        val wallet = call<PWallet> { ok, ko -> Ralbetia.api.purchaseCredits(22f, 20f, card, { w, _ -> ok(w) }, ko) }.getOrThrow()
        assertEquals(22.0, wallet.creditBalance, 0.0)
        // A price that is not the pack's is refused, and the balance stays.
        assertEquals(1005, code(call<PWallet> { ok, ko -> Ralbetia.api.purchaseCredits(22f, 10f, card, { w, _ -> ok(w) }, ko) }))
        // Read again through the wallet tool with no payment provider, so the balance is checked
        // as stored, not as the refused call reported it.
        assertEquals(22.0, call<PWallet> { ok, ko -> Ralbetia.walletTool.getCustomerWallet(null, ok, ko) }.getOrThrow().creditBalance, 0.0)
    }

    @Test
    fun favoritesSetOneByOneAreReadBack() {
        logInAs()
        val place = { name: String -> PPosition().apply { this.name = name; latitude = 45.7; longitude = 4.8 } }
        // Only home is set here; the next call sets only office, and its result holds both, so a
        // null favorite leaves the stored one in place.
        call<PFavorites> { ok, ko -> Ralbetia.api.setFavorite(place("Home"), null, { f, _ -> ok(f) }, ko) }.getOrThrow()
        val set = call<PFavorites> { ok, ko -> Ralbetia.api.setFavorite(null, place("Office"), { f, _ -> ok(f) }, ko) }.getOrThrow()
        assertEquals("Home" to "Office", set.home?.name to set.office?.name)
        val read = call<PFavorites> { ok, ko -> Ralbetia.api.getFavorite(ok, ko) }.getOrThrow()
        assertEquals(45.7 to "Office", read.home!!.latitude to read.office!!.name)
    }
}
