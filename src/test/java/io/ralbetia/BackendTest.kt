/*
 * Robolectric base that drives the real API client against a local Backend: each test gets a fresh
 * Backend and a logged-out client pointed at its url, and helpers turn callback calls into Result
 * values by idling the main looper until a callback lands.
 */
package io.ralbetia

import android.os.Looper
import android.widget.TextView
import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.frontend.server.PCustomServer
import io.ralbetia.stubs.backend.Backend
import io.ralbetia.stubs.backend.Customer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Base of the tests that run the app against the backend stand-in: a fresh stand-in on a free port,
 * and the app's server setting pointed at it, as ServerSettingsActivity does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {
    lateinit var backend: Backend
    val app get() = RuntimeEnvironment.getApplication()

    /** The message of the error dialog on top (Toolbox's), if one shows. */
    fun errorShown(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.tv_error_message)?.text?.toString()

    @Before
    fun startBackend() {
        // The Backend starts first because its url is needed below, and setup must come before any
        // Ralbetia service is used.
        backend = Backend().start()
        Ralbetia.setup(RuntimeEnvironment.getApplication())
        Ralbetia.serverService.currentServer = PCustomServer("stand-in", backend.url)
        // Runs before every test, so no login or test-manager state from an earlier test carries
        // over.
        Ralbetia.loginService.logOut()
        Ralbetia.testManager.reset()
    }

    /** Lets the calls still in flight land in this test (3 s at most), not in the next one, then stops the stand-in. */
    @After
    fun stopBackend() {
        val end = System.currentTimeMillis() + 3_000
        // asyncCalls counts calls not yet answered; idling lets their callbacks run in this test,
        // and the 3 s cap keeps teardown from hanging.
        while (Ralbetia.testManager.asyncCalls > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        backend.stop()
    }

    /** Idles the main looper, where the API's callbacks land, until [done] holds (10 s at most). */
    fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Checked before each idle, so a condition that is already true returns at once.
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Runs one API call and returns what reached its success (Result.success) or failure (Result.failure) callback. */
    fun <T> call(block: (success: (T) -> Unit, failure: (String, Int) -> Unit) -> Unit): Result<T> {
        var result: Result<T>? = null
        // A synchronous callback sets result before the wait, which then returns at once; a
        // failure keeps its numeric code in ApiError.
        block({ result = Result.success(it) }, { message, code -> result = Result.failure(ApiError(message, code)) })
        awaitUntil { result != null }
        return result!!
    }

    class ApiError(message: String, val code: Int) : Exception(message)

    /** Signs a customer up on the stand-in and logs the app in as them, with the profile loaded. */
    fun logInAs(email: String = "rider@example.com", password: String = "secret1", profile: JSONObject = JSONObject()): Customer {
        val customer = backend.addCustomer(email, password, profile)
        /**
         * Uses the server's configured login type, as the app does; the failure's third argument
         * is dropped.
         */
        call<Unit> { ok, ko -> Ralbetia.loginService.logIn(ParametersManager.serverParameters.userSettings.loginType, email, password, { ok(Unit) }, { m, c, _ -> ko(m, c) }) }.getOrThrow()
        call<Unit> { ok, ko -> Ralbetia.loginService.getUserInfos({ ok(Unit) }, ko) }.getOrThrow()
        /**
         * Throws IllegalStateException unless loading the user info made the current user a
         * PCustomer.
         */
        check(Ralbetia.user is PCustomer)
        return customer
    }
}
