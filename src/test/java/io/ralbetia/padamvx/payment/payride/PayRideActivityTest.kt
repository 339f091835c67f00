/*
 * Covers the ride payment screen as its funnel node opens it: the choice of payment method, promo
 * codes, discount tickets, and what happens after paying. Each test runs searches, opens the
 * screen with the chosen propositions, taps what a rider would tap, and then reads the intent the
 * screen started together with the bookings the backend stores. Tests that change the territory's
 * currency or features fetch the parameters again first, because the screen reads them from there.
 */
package io.ralbetia.padamvx.payment.payride

import android.view.View
import android.widget.EditText
import android.widget.TextView
import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.parameters.ParametersManager
import org.json.JSONArray
import org.junit.Assert.assertFalse
import androidx.appcompat.app.AlertDialog
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PPayment
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.payment.PayBase
import io.ralbetia.utils.Toolbox
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PayRideActivityTest : PayBase() {
    private fun pay(propositions: ArrayList<PDRTProposition>): PayRideActivity =
        open<PayRideActivity>(Nodes.payrideFunnel, hashMapOf("extra-propositions-list" to propositions)).also { settle() }

    private fun tapPay(screen: PayRideActivity) {
        screen.findViewById<TextView>(R.id.btn_pay).performClick()
        settle()
    }

    /** The booking handed to the current ride, through the main page. */
    private fun openedRide(): JSONObject {
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val data = next.getSerializableExtra("extra-hashmap") as HashMap<*, *>
        assertEquals(Nodes.ACTIVITY_CURRENTRIDE, data["extra-navigation-data"])
        return JSONObject(data["extra-booking"] as String)
    }

    @Test
    fun paysOneDateByCardCreditsOrOnBoard() {
        // A balance of 20 credits is why the credits option below is labelled "Credits (20 left)".
        customer.profile.put("credit_balance", 20.0)
        val proposition = searched(at(1, 9)).first()
        val screen = pay(arrayListOf(proposition))
        // The price is expected as Toolbox formats it in EUR, the default currency.
        val price = Toolbox.formatPrice(proposition.price.toString(), "EUR")
        assertTrue(texts(screen).contains(price))

        click(screen, "Credit card")
        tapPay(screen)
        // The card option fails against the backend, and the screen shows the message as an
        // AlertDialog.
        assertEquals("The card payment was declined",
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text)
        // The declined dialog is dismissed so that the credits option below can be tapped.
        ShadowDialog.getLatestDialog().dismiss()

        click(screen, "Credits (20 left)")
        tapPay(screen)
        val booking = openedRide()
        assertEquals(PPayment.Mode.CREDIT.name, booking.getJSONObject("payment").getString("mode"))
        // The backend takes the price from the balance: for a price of 7.5, it goes from 20 to
        // 12.5.
        assertEquals(20.0 - proposition.price, customer.profile.getDouble("credit_balance"), 0.001)

        val onBoard = pay(searched(at(2, 9)))
        click(onBoard, "Pay on board")
        tapPay(onBoard)
        assertEquals("ONBOARD", openedRide().getJSONObject("payment").getString("mode"))
        // Two upcoming bookings, listed in the order they were paid.
        assertEquals(listOf("CREDIT", "ONBOARD"), nextBookings().map { it.payment.mode?.name })
    }

    @Test
    fun aFreeRideIsConfirmedWithoutPayment() {
        // Setting the price to 0 before the screen opens is what puts it in free ride mode.
        val free = searched(at(1, 9)).onEach { it.price = 0.0 }
        val screen = pay(free)
        assertTrue(texts(screen).contains(screen.getString(R.string.TEXT_FREE_RIDE)))
        click(screen, screen.getString(R.string.ACTION_CONFIRM))
        assertEquals("FREE", openedRide().getJSONObject("payment").getString("mode"))
    }

    @Test
    fun paysSeveralDatesOnBoardAndOpensMyRides() {
        // The total and the rows are in the territory's currency.
        backend.territories[0].put("currency", "CHF")
        // The currency is read from the parameters, so they are fetched again after the territory
        // changes.
        call<Unit> { ok, ko -> ParametersManager.fetch(null, { ok(Unit) }, ko) }.getOrThrow()
        val propositions = searched(at(1, 9), at(2, 9))
        val screen = pay(propositions)
        // The header gives the number of trips and the sum of their prices, formatted in CHF.
        assertTrue(texts(screen).containsAll(listOf("2 trips selected", Toolbox.formatPrice(propositions.sumOf { it.price }.toString(), "CHF"))))
        click(screen, screen.getString(R.string.ACTION_BOOKING_DETAILS))
        val rows = texts(screen.findViewById<View>(R.id.recycler_bookings_details))
        // Each row of the details list shows its trip's initialPrice, not its price.
        propositions.forEach { assertTrue(rows.toString(), rows.contains(Toolbox.formatPrice(it.initialPrice.toString(), "CHF"))) }
        assertEquals(2, rows.count { it.startsWith("Trip of") })

        click(screen, "Book 2 trips")
        // For several dates the screen goes to My rides with a map of date to true, not to a
        // single ride.
        val data = shadowOf(app).nextStartedActivity.getSerializableExtra("extra-hashmap") as HashMap<*, *>
        assertEquals(Nodes.MENU_RIDES, data["extra-navigation-data"])
        assertEquals(mapOf(at(1, 9) to true, at(2, 9) to true), data["extra-bookings-list"])
        assertEquals(listOf("ONBOARD", "ONBOARD"), nextBookings().map { it.payment.mode?.name })
    }

    @Test
    fun aPromoCodeLowersTheAmountUntilRemovedAndABadOneIsRefused() {
        backend.territories[0].put("currency", "CHF")
        call<Unit> { ok, ko -> ParametersManager.fetch(null, { ok(Unit) }, ko) }.getOrThrow()
        val proposition = searched(at(1, 9)).first()
        val screen = pay(arrayListOf(proposition))
        val button = screen.findViewById<TextView>(R.id.btn_pay)
        // The pay button's label, built from the string resource and an amount formatted in CHF.
        fun payText(amount: Double) = screen.getString(R.string.ACTION_PAY_CB, Toolbox.formatPrice(amount.toString(), "CHF"))
        fun applyCode(code: String) {
            screen.findViewById<EditText>(R.id.et_promo_code).setText(code)
            click(screen, screen.getString(R.string.ACTION_APPLY_PROMO_CODE))
        }
        applyCode("WELCOME")
        // The expected reduced amount is 80% of the price rounded to cents: a price of 12.5 gives
        // Math.round(1000.0) / 100.0 = 10.0.
        val reduced = Math.round(proposition.price * 80) / 100.0
        assertEquals(payText(reduced), button.text.toString())
        assertTrue(screen.findViewById<View>(R.id.block_invoice_promo).isShown)
        screen.findViewById<View>(R.id.btn_remove_promo).performClick()
        // Removing the code restores the full price and hides the promo block.
        assertEquals(payText(proposition.price), button.text.toString())
        assertFalse(screen.findViewById<View>(R.id.block_invoice_promo).isShown)

        applyCode("NOPE")
        assertEquals("Unknown promo code NOPE", errorShown())
        // A rejected code shows the backend's error message and also marks the code field as
        // invalid.
        assertTrue(texts(screen).contains(screen.getString(R.string.LABEL_PROMO_CODE_INVALID)))
    }

    @Test
    fun choosingADiscountRepricesWhenTicketingIsOn() {
        // Discount tickets are offered only when ticketing is on, so the parameters are fetched
        // again after the flag changes.
        backend.territories[0].getJSONObject("payment_features").put("is_ticketing_enabled", true)
        call<Unit> { ok, ko -> ParametersManager.fetch(null, { ok(Unit) }, ko) }.getOrThrow()
        customer.profile.put("reductions", JSONArray().put(JSONObject().put("id", 1).put("name", "Senior")))
        // The user info is fetched again so that the app knows the new Senior reduction.
        call<Unit> { ok, ko -> Ralbetia.loginService.getUserInfos({ ok(Unit) }, ko) }.getOrThrow()
        val proposition = searched(at(1, 9), seats = 2).first()
        val screen = pay(arrayListOf(proposition))
        // With 2 seats, the invoice starts with both seats as standard tickets, the label and the
        // price separated by three spaces.
        assertTrue(texts(screen).contains("2 x Standard ticket   " + Toolbox.formatPrice(proposition.price.toString(), "EUR")))

        click(screen, screen.getString(R.string.ADD_DISCOUNT_TICKET))
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The sheet's "+" moves one seat to the Senior ticket.
        click(sheet, "+")
        click(sheet, screen.getString(R.string.ACTION_CONFIRM))
        // The expected total is one and a half unit prices: a unit initial price of 4.0 gives 6.0.
        val price = proposition.unitInitialPrice * 1.5
        assertEquals(Toolbox.formatPrice(price.toString(), "EUR"), screen.findViewById<TextView>(R.id.tv_invoice_amount).text.toString())
        assertTrue(texts(screen).any { it.startsWith("1 x Senior") })
    }
}
