/*
 * Walks a customer holding 5 credits through buying a credit pack by card: the shop lists three
 * packs, a declined card payment leaves the balance unchanged, and once the provider is told to
 * accept, paying again closes the pay screen and adds the pack.
 */
package io.ralbetia.padamvx.wallet.credits.buy

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.App
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.payment.PayBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CreditsShopTest : PayBase() {
    @Test
    fun listsThePacksAndBuysOneByCard() {
        customer.profile.put("credit_balance", 5.0)
        val shop = open<CreditsShopActivity>(Nodes.shopCreditsPage)
        settle()
        val packs = shop.findViewById<RecyclerView>(R.id.recycler_credits_packs)
        // The RecyclerView creates its item views only when laid out, so without this childCount
        // would be 0.
        packs.measure(0, 0); packs.layout(0, 0, 1000, 2000)
        assertEquals(listOf("10 credits", "22 credits", "60 credits"),
            (0 until packs.childCount).map { packs.getChildAt(it).findViewById<TextView>(R.id.tv_credits_value).text.toString() })

        packs.getChildAt(1).findViewById<android.view.View>(R.id.content).performClick()
        // Robolectric records the intent the click started instead of launching it, so the pay
        // screen is built from that intent.
        val pay = Robolectric.buildActivity(CreditsShopPayActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle()
        click(pay, pay.getString(R.string.LABEL_MODE_CREDIT_CARD))
        pay.findViewById<TextView>(R.id.btn_pay).performClick()
        settle()
        assertEquals("The card payment was declined", errorShown())
        ShadowDialog.getLatestDialog().dismiss()
        assertEquals(5.0, customer.profile.getDouble("credit_balance"), 0.0)

        App.appPaymentProvider.acceptNextPayment()
        pay.findViewById<TextView>(R.id.btn_pay).performClick()
        settle()
        assertTrue(pay.isFinishing)
        // 5 credits before plus the 22 of the pack at index 1 gives 27.
        assertEquals(27.0, customer.profile.getDouble("credit_balance"), 0.0)
    }
}
