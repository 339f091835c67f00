/*
 * Checks that the payment invoice of a validated booking shows the title, the formatted amount,
 * the onboard payment modes, a reduction line and a refund-policy action, and that this action
 * hands the policy URL to a browser. The server parameters are edited on the backend first and
 * then fetched through ParametersManager, so the booking and the screen both come after the new
 * parameters are loaded.
 */
package io.ralbetia.padamvx.rideinfo.paymentinvoice

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.payment.PayBase
import io.ralbetia.utils.Toolbox
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class BookingPaymentInvoiceActivityTest : PayBase() {
    @Test
    fun showsTheInvoicePaymentModeAndRefundLink() {
        // The payment modes are added in the order CASH then CARD, which is the order of the
        // "Cash, Card" text checked below.
        backend.serverParameters.put("refund_policies", JSONArray().put("https://example.com/refund"))
            .getJSONObject("user_settings").put("onboarding_payment_modes", JSONArray().put("CASH").put("CARD"))
        call<Unit> { ok, ko -> ParametersManager.fetch(null, { ok(Unit) }, ko) }.getOrThrow()
        val senior = JSONArray().put(JSONObject().put("reduction_id", 1).put("passengers_number", 1))
        val booking = validate(search(at(1, 9), seats = 2).getOrThrow(), reductions = senior).getOrThrow()

        val screen = open<BookingPaymentInvoiceActivity>(Nodes.paymentInvoicePage, hashMapOf("extra-booking" to booking))
        val shown = texts(screen)
        assertTrue(shown.toString(), shown.containsAll(listOf(screen.getString(R.string.invoice_title),
            Toolbox.formatPrice(booking.invoice.amount.toString(), "EUR"), screen.getString(R.string.invoice_onboard_payment),
            "The driver takes: Cash, Card", screen.getString(R.string.ACTION_REFUND_POLICY))))
        assertTrue(shown.any { it.startsWith("1 x Senior") })

        // The link opens in the device's browser.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/refund"))
        // Registers a browser activity for this exact intent so that the package manager can
        // resolve it when the refund action starts it.
        shadowOf(app.packageManager).addResolveInfoForIntent(link, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        click(screen, screen.getString(R.string.ACTION_REFUND_POLICY))
        val refund = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/refund", refund.action to refund.dataString)
    }
}
