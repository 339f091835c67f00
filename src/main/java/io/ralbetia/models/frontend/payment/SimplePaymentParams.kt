/*
 * Fixed parameters for payment modes that need only their name. The companion holds one shared
 * instance per mode.
 */
package io.ralbetia.models.frontend.payment

/** A payment with nothing to pay now: {"mode": "free"} or {"mode": "onboard"}. */
class SimplePaymentParams(mode: String) : PaymentParams(mapOf("mode" to mode)) {
    companion object {
        val free = SimplePaymentParams("free")
        val onboard = SimplePaymentParams("onboard")
    }
}
