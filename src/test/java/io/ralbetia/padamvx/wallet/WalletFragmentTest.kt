/*
 * Tests the wallet tab of the main screen: openWallet builds MainActivity, selects the wallet
 * entry of the bottom menu, lets the pending work finish and checks that the content is a
 * WalletFragment.
 */
package io.ralbetia.padamvx.wallet

import com.google.android.material.bottomnavigation.BottomNavigationView
import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.padamvx.App
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.payment.PayBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class WalletFragmentTest : PayBase() {
    private fun openWallet(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The Wallet entry of the menu.
        main.findViewById<BottomNavigationView>(R.id.menu_navigation).selectedItemId = 1
        idle()
        settle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_main) is WalletFragment)
        return main
    }

    @Test
    fun showsTheBalanceAndTheSavedCards() {
        // A credit balance of 12.5 is shown as 12.50 credits, and the card as its alias followed
        // by its number masked to the last four digits.
        customer.profile.put("credit_balance", 12.5)
        call<PCreditCard> { ok, ko -> App.appPaymentProvider.addPaymentMean("4970101122334455", "12/40", "123", "Work", ok, ko) }.getOrThrow()
        val shown = texts(openWallet())
        assertTrue(shown.toString(), shown.contains("12.50 credits"))
        assertTrue(shown.toString(), shown.contains("Work  XXXXXXXXXXXX4455"))
    }

    @Test
    fun aFailingLoadShowsTheError() {
        // With the tokens cleared, loading the wallet fails and its Authentication required
        // message is shown.
        backend.tokens.clear()
        openWallet()
        assertEquals("Authentication required", errorShown())
    }
}
