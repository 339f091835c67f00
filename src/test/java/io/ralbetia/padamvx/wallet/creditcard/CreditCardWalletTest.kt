/*
 * Tests adding and managing saved cards through the app's payment provider. fill writes a number,
 * an expiry and a security code into the add form, while save and savedCards go straight to the
 * provider, so the tests can seed cards and read back what was stored.
 */
package io.ralbetia.padamvx.wallet.creditcard

import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.padamvx.App
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.payment.PayBase
import io.ralbetia.padamvx.wallet.creditcard.add.CreditCardAddWalletActivity
import io.ralbetia.padamvx.wallet.creditcard.manage.CreditCardManageWalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class CreditCardWalletTest : PayBase() {
    private fun savedCards() = call<List<PCreditCard>> { ok, ko -> App.appPaymentProvider.getPaymentMeans(ok, ko) }.getOrThrow()

    private fun save(number: String) =
        call<PCreditCard> { ok, ko -> App.appPaymentProvider.addPaymentMean(number, "12/40", "123", null, ok, ko) }.getOrThrow()

    private fun CreditCardAddWalletActivity.fill(number: String, expiry: String, code: String) {
        findViewById<EditText>(R.id.et_card_number).setText(number)
        findViewById<EditText>(R.id.et_card_expiry).setText(expiry)
        findViewById<EditText>(R.id.et_card_security_code).setText(code)
    }

    @Test
    fun addsACardOnlyFromAGoodForm() {
        val screen = open<CreditCardAddWalletActivity>(Nodes.addCBPage)
        // An empty form is refused with the card-number message.
        click(screen, screen.getString(R.string.wallet_add_button))
        assertEquals(screen.getString(R.string.FLOW_HELPER_CARD_NUMBER), errorShown())
        ShadowDialog.getLatestDialog().dismiss()

        // A number written with spaces passes, but a past expiry is refused and nothing is saved.
        screen.fill("4970 1011 2233 4455", "01/20", "123")
        click(screen, screen.getString(R.string.wallet_add_button))
        assertEquals("Invalid or past expiration date", errorShown())
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(savedCards().isEmpty())

        // A card is saved first so that the added one, checked as default, takes the default from
        // it.
        save("5555444433332222")
        screen.fill("4970 1011 2233 4455", "12/40", "123")
        screen.findViewById<EditText>(R.id.edit_text_addwallet_alias).setText("Work")
        screen.findViewById<CheckBox>(R.id.checkbox_card_default).isChecked = true
        click(screen, screen.getString(R.string.wallet_add_button))
        assertTrue(screen.isFinishing)
        // Numbers come back masked to their last four digits, in the order they were saved, and
        // only the new card is default.
        assertEquals(listOf("XXXXXXXXXXXX2222" to false, "XXXXXXXXXXXX4455" to true), savedCards().map { it.cardNumber to it.isDefault })
        assertEquals("Work", savedCards()[1].name)
    }

    @Test
    fun listsTheCardsMakesOneDefaultAndDeletesOne() {
        val first = save("5555444433332222")
        val second = save("4970101122334455")
        val screen = open<CreditCardManageWalletActivity>(Nodes.manageCBPage)
        settle()
        // The first card saved is the default and is shown with the (default) suffix.
        assertTrue(texts(screen).containsAll(listOf("XXXXXXXXXXXX2222  (default)", "XXXXXXXXXXXX4455")))

        // The set-default click makes the second card the default, and the first loses it.
        click(screen, screen.getString(R.string.ACTION_SET_DEFAULT_CARD))
        assertEquals(listOf(first.id to false, second.id to true), savedCards().map { it.id to it.isDefault })
        assertTrue(texts(screen).contains("XXXXXXXXXXXX4455  (default)"))

        // Deleting asks for confirmation; once confirmed, the first card is gone and only the
        // second remains.
        click(screen, screen.getString(R.string.ACTION_DELETE_CARD))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(listOf(second.id), savedCards().map { it.id })
        assertFalse(texts(screen).contains("XXXXXXXXXXXX2222"))
    }
}
