/*
 * Launches SplashActivity under Robolectric, either as it runs after a server change
 * (EXTRA_RELOADING_WITH_NEW_SERVER) or as a plain start. It checks where the splash sends the
 * user: MainActivity, SignInActivity, ValidatePhoneActivity, or SplashActivity again. The splash's
 * work ends after setup returns, so launch and dialogSaying poll with awaitUntil. Dialogs are
 * found by the text of tv_error_message and answered with btn_positive or btn_negative. Each
 * branch is steered by a change on backend: the served user settings, a failing wallet route, or a
 * server URL that isn't served.
 */
package io.ralbetia.padamvx

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import io.ralbetia.BackendTest
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.frontend.server.PCustomServer
import io.ralbetia.padamvx.bookingsearch.mapsearch.MapSearchFragment
import io.ralbetia.padamvx.navigation.Router
import io.ralbetia.padamvx.phoneverification.ValidatePhoneActivity
import io.ralbetia.padamvx.userinfo.signin.SignInActivity
import io.ralbetia.stubs.backend.HttpError
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SplashActivityTest : BackendTest() {

    /** Launches the splash page as the server settings reload it, and returns the intent of the screen it opens. */
    private fun launch(): Intent {
        // The splash opens the next screen only after its calls answer, so the started intent is
        // polled for, not read right after setup.
        reload()
        var next: Intent? = null
        // nextStartedActivity removes the intent from the queue, so a later launch waits for its
        // own start.
        awaitUntil { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        return next!!
    }

    private fun reload() = Robolectric.buildActivity(SplashActivity::class.java,
        Intent().putExtra(Router.EXTRA_RELOADING_WITH_NEW_SERVER, true)).setup()

    /** The shown error dialog (a home page opened earlier may show dialogs of its own). */
    private fun errorDialog(): AlertDialog = dialogSaying("")

    /** The shown error dialog whose message contains [text]. */
    private fun dialogSaying(text: String): AlertDialog {
        var found: AlertDialog? = null
        awaitUntil {
            // lastOrNull picks the latest matching dialog, and isShowing skips dismissed ones. A
            // dialog without tv_error_message gives null, which is not true, so it never matches.
            found = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull {
                it.isShowing && it.findViewById<TextView>(R.id.tv_error_message)?.text?.contains(text) == true
            }
            found != null
        }
        return found!!
    }

    @Test
    fun asksWhichServerToLaunchOnWhenACustomOneIsStored() {
        // a restart: the stand-in, chosen in the server settings, is stored but no longer current
        Ralbetia.setup(RuntimeEnvironment.getApplication())
        // Ralbetia.setup again acts as a fresh start. Without the reload extra, the splash asks
        // about the stored server, whose URL appears in the dialog's message.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // btn_negative keeps the stored server, so backend.url stays current and the launch goes
        // on.
        dialogSaying(backend.url).findViewById<View>(R.id.btn_negative)!!.performClick()
        assertEquals(backend.url, Ralbetia.serverService.currentServer.URL)
        awaitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null }

        Ralbetia.setup(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // btn_positive goes back to the default server and forgets the stored one.
        dialogSaying(backend.url).findViewById<View>(R.id.btn_positive)!!.performClick()
        assertSame(Ralbetia.serverService.defaultServer, Ralbetia.serverService.currentServer)
        assertNull(Ralbetia.serverService.getStoredServer())
        // the parameters are asked of the default server, which can't be reached here: its failure offers a retry
        awaitUntil {
            ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.btn_positive)?.text == "Retry" }
        }
    }

    @Test
    fun opensHomeOrSignInWhenLoggedOutAndStartsOverWhenParametersFail() {
        // This is the JSONObject the backend serves, so each put changes what the next launch
        // reads.
        val userSettings = backend.serverParameters.getJSONObject("user_settings")
        userSettings.put("is_signup_after_search_enabled", true)
        // With sign-up after search on, a logged-out user lands on the home search.
        val main = launch()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val home = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content_main) is MapSearchFragment)
        assertEquals("Book a ride", home.title)

        userSettings.put("is_signup_after_search_enabled", false)
        // With it off, a logged-out user is sent to sign in first.
        assertEquals(SignInActivity::class.java.name, launch().component!!.className)

        // A path under backend.url that isn't served makes the parameter fetch fail.
        Ralbetia.serverService.currentServer = PCustomServer("gone", backend.url + "/gone")
        reload()
        // Confirming the error restarts the splash.
        errorDialog().findViewById<View>(R.id.btn_positive)!!.performClick()
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        // The restart carries FLAG_ACTIVITY_CLEAR_TASK, so the task's earlier screens are dropped:
        // the masked flags are non-zero only when that bit is set.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun fetchesProfileAndWalletWhenLoggedIn() {
        logInAs(profile = JSONObject().put("is_phone_number_validated", true))
        // Clearing the user makes the splash fetch the profile again, which the PCustomer check
        // confirms.
        Ralbetia.user = null
        assertEquals(MainActivity::class.java.name, launch().component!!.className)
        assertTrue(Ralbetia.user is PCustomer)

        // the territory takes cards and credits: the wallet is loaded first, and its failure offers to log out
        backend.routeWhen({ true }, "GET", "api/v1.7/payment/get-credit-balance") { throw HttpError(503, "Wallet unavailable") }
        Ralbetia.user = null
        reload()
        // btn_negative on the wallet error logs out, and the splash starts over.
        errorDialog().findViewById<View>(R.id.btn_negative)!!.performClick()
        assertFalse(Ralbetia.loginService.isLogged)
        assertEquals(SplashActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)

        // Logging in as another address with no profile given leads to phone validation rather
        // than the home page.
        logInAs("new@example.com")
        Ralbetia.user = null
        assertEquals(ValidatePhoneActivity::class.java.name, launch().component!!.className)
    }
}
