/*
 * Checks the library's basic calls against the test backend: login and token reuse, the parameters
 * fetch and territory choice, user infos and profile, the health check, the no-network path, and
 * the call mocker. Every call is wrapped by call into a Result, and failures come back as
 * ApiError. ParametersManager and Ralbetia are shared singletons, so a test that changes them must
 * restore them afterwards, as the finally block in the parameters test does.
 */
package io.ralbetia.api

import android.net.ConnectivityManager
import io.ralbetia.BackendTest
import io.ralbetia.R
import io.ralbetia.api.ralbetiaAPICallBuilder.RalbetiaAPICallMocker
import io.ralbetia.core.Ralbetia
import io.ralbetia.core.RalbetiaUserType
import io.ralbetia.core.interfaces.RalbetiaGeneralParameters
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PFavorites
import io.ralbetia.models.backend.PPosition
import io.ralbetia.models.backend.PPopup
import io.ralbetia.models.backend.parameters.PServerParameters.UserSettings.LoginType
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The core library's basic calls against the stand-in: log in, parameters, profile, health, and the mocker. */
class CoreApiTest : BackendTest() {

    /**
     * The login failure callback has three arguments, and only the message and code are passed on
     * to call.
     */
    private fun logIn(type: LoginType, identifier: String, password: String) =
        call<Unit> { ok, ko -> Ralbetia.loginService.logIn(type, identifier, password, { ok(Unit) }, { m, c, _ -> ko(m, c) }) }

    /**
     * This is the message and code pair every call is expected to report when there is no active
     * network.
     */
    private fun connectivityError() = RuntimeEnvironment.getApplication().getString(R.string.message_no_network) to -2

    /**
     * Serves as a probe of whether later calls carry a valid token: it answers 401 before login
     * and 0.0 after.
     */
    private fun creditBalance() = call<Double> { ok, ko -> Ralbetia.api.getCreditBalance(ok, ko) }

    @Test
    fun logInKeepsTheTokenForLaterCallsAndAWrongPasswordBringsTheServerError() {
        val ann = backend.addCustomer("ann@example.com", "secret1")
        // A wrong password must bring back the server's own message and code, not a generic error.
        val wrong = logIn(LoginType.EMAIL, "ann@example.com", "nope").exceptionOrNull() as ApiError
        assertEquals("Wrong email or password" to 1001, wrong.message to wrong.code)
        assertFalse(Ralbetia.loginService.isLogged)
        // The failed login must not have stored any token, so an authenticated call is refused
        // with 401.
        assertEquals(401, (creditBalance().exceptionOrNull() as ApiError).code)

        logIn(LoginType.EMAIL, "ann@example.com", "secret1").getOrThrow()
        // The token kept by loginService maps, on the backend, to the very same customer object
        // that was added.
        assertSame(ann, backend.tokens[Ralbetia.loginService.token])
        assertEquals(0.0, creditBalance().getOrThrow(), 0.0)
    }

    @Test
    fun fetchSetsTheFlagsAndTheCurrentTerritoryFromTheAnswer() = try {
        // The flags are changed on the backend's JSON before fetch, so the values read afterwards
        // come from the answer.
        backend.serverParameters.getJSONObject("user_settings").put("is_signup_after_search_enabled", true).put("login_type", "phone_number")
        call<Unit> { ok, ko -> ParametersManager.fetch(null, { ok(Unit) }, ko) }.getOrThrow()
        assertTrue(ParametersManager.isSignupAfterSearchEnabled)
        // The only territory becomes the current one.
        assertEquals("valley", ParametersManager.currentTerritoryParams.territoryKey)
        // The fixed-lines flag and the access flag both come from the default territory's
        // parameters.
        assertTrue(ParametersManager.isFixedLinesEnabled() && ParametersManager.isAccessEnabled)

        // A second territory, "coast", with USD as its currency; the fetch by key then makes it
        // the current territory.
        backend.territories.add(JSONObject().put("id", 2).put("territory_key", "coast").put("currency", "USD"))
        call<Unit> { ok, ko -> ParametersManager.fetch("coast", { ok(Unit) }, ko) }.getOrThrow()
        assertEquals("USD" to false, ParametersManager.currency to ParametersManager.isFixedLinesEnabled())
        // With two territories and no key, the one chosen before stays.
        call<Unit> { ok, ko -> ParametersManager.fetch(null, { ok(Unit) }, ko) }.getOrThrow()
        assertEquals("coast", ParametersManager.currentTerritoryParams.territoryKey)
        assertEquals(2, call<PTerritoryParameters> { ok, ko -> Ralbetia.api.getTerritoryParameters("coast", ok, ko) }.getOrThrow().id)

        // The login type read from the parameters names the identifier sent at sign-in.
        backend.addCustomer("bob@example.com", "pw", JSONObject().put("phone_number", "+33600000001"))
        // Bob's login uses a phone number, so this succeeds only if loginType was read as
        // phone_number.
        logIn(ParametersManager.serverParameters.userSettings.loginType, "+33600000001", "pw").getOrThrow()
    } finally {
        // ParametersManager outlives the test: leave it with the seeded parameters, as other tests expect.
        backend.serverParameters.getJSONObject("user_settings").put("is_signup_after_search_enabled", false).put("login_type", "email")
        // The Result is not unwrapped here, so a failed restore does not hide the outcome of the
        // test itself.
        call<Unit> { ok, ko -> ParametersManager.fetch("valley", { ok(Unit) }, ko) }
    }

    @Test
    fun getUserInfosLoadsTheCustomerAndThePopup() {
        val ann = logInAs()
        // getUserInfos is expected to pass this popup to its success callback.
        backend.popup = JSONObject().put("id", 42)
        val popup = call<PPopup?> { ok, ko -> Ralbetia.loginService.getUserInfos(ok, ko) }.getOrThrow()
        assertEquals(42, popup!!.id)
        assertEquals(ann.id, (Ralbetia.user as PCustomer).customerId)
        // The customer has no validated phone number, so this check must return true.
        assertTrue(Ralbetia.loginService.needToValidatePhoneNumber())
        // The favorite saved here is then read back, through the profile, as the home address.
        call<Unit> { ok, ko -> Ralbetia.api.setFavorite(PPosition().apply { address = "1 Main St" }, null, { _, _ -> ok(Unit) }, ko) }.getOrThrow()
        val (favorites, territories) = call<Pair<PFavorites, List<PTerritoryParameters>>> { ok, ko ->
            Ralbetia.api.getCustomerProfile({ _, _, f, t -> ok(f to t) }, ko)
        }.getOrThrow()
        assertEquals("1 Main St", favorites.home?.address)
        assertEquals(listOf("valley"), territories.map { it.territoryKey })
    }

    @Test
    fun healthCheckPassesAndWithoutNetworkACallFailsAtOnce() {
        assertTrue(call<Unit> { ok, ko -> Ralbetia.api.checkServerHealth(backend.url, { ok(Unit) }, ko) }.isSuccess)

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // With no active network info, calls fail before any request is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val errors = mutableListOf<Pair<String, Int>>()
        // Without a network, both calls must reach their failure callbacks with the connectivity
        // error; any success fails the test.
        Ralbetia.api.checkServerHealth(backend.url, { fail() }) { m, c -> errors += m to c }
        Ralbetia.api.getParameters({ _, _ -> fail() }) { m, c -> errors += m to c }
        // The two collected errors must both equal connectivityError, in the order the calls were
        // made.
        assertEquals(List(2) { connectivityError() }, errors)
    }

    @Test
    fun theMockerFailsEveryCallWithCode300() {
        // This PAPIManager is built on RalbetiaAPICallMocker instead of the real builder, so no
        // request reaches the backend.
        val api = PAPIManager(object : RalbetiaGeneralParameters {
            override val builder = RalbetiaAPICallMocker("mocks")
            override val serverUrl = backend.url
            override val appVersion = "1.0"
            override val userType = RalbetiaUserType.CUSTOMER
            override val serverTerritory: String? = null
        })
        val codes = mutableListOf<Int>()
        api.getParameters({ _, _ -> fail() }) { _, c -> codes += c }
        api.checkServerHealth(backend.url, { fail() }) { _, c -> codes += c }
        api.getAllPassengerProfiles(1, true, { fail() }) { _, c -> codes += c }
        // Every call made through the mocker fails with code 300, whatever its route.
        assertEquals(listOf(300, 300, 300), codes)
        // The mocked calls leave no async call pending on testManager but do set its error flag.
        assertEquals(0, Ralbetia.testManager.asyncCalls)
        assertTrue(Ralbetia.testManager.hasAsyncError)
    }
}
