package io.ralbetia.padamvx.payment.payride

import android.widget.TextView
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
        customer.profile.put("credit_balance", 20.0)
        val proposition = searched(at(1, 9)).first()
        val screen = pay(arrayListOf(proposition))
        val price = Toolbox.formatPrice(proposition.price.toString(), "EUR")
        assertTrue(texts(screen).contains(price))

        click(screen, "Credit card")
        tapPay(screen)
        assertEquals("The card payment was declined",
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text)
        ShadowDialog.getLatestDialog().dismiss()

        click(screen, "Credits (20 left)")
        tapPay(screen)
        val booking = openedRide()
        assertEquals(PPayment.Mode.CREDIT.name, booking.getJSONObject("payment").getString("mode"))
        assertEquals(20.0 - proposition.price, customer.profile.getDouble("credit_balance"), 0.001)

        val onBoard = pay(searched(at(2, 9)))
        click(onBoard, "Pay on board")
        tapPay(onBoard)
        assertEquals("ONBOARD", openedRide().getJSONObject("payment").getString("mode"))
        assertEquals(listOf("CREDIT", "ONBOARD"), nextBookings().map { it.payment.mode?.name })
    }

    @Test
    fun aFreeRideIsConfirmedWithoutPayment() {
        val free = searched(at(1, 9)).onEach { it.price = 0.0 }
        val screen = pay(free)
        assertTrue(texts(screen).contains(screen.getString(R.string.TEXT_FREE_RIDE)))
        click(screen, screen.getString(R.string.ACTION_CONFIRM))
        assertEquals("FREE", openedRide().getJSONObject("payment").getString("mode"))
    }
}
