package io.ralbetia.padamvx.rideinfo.paymentinvoice

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for src/main/java/io/ralbetia/padamvx/rideinfo/paymentinvoice/BookingPaymentInvoiceActivity.kt:
 * a plain page with its title, until its issue brings it into the build.
 */
class BookingPaymentInvoiceActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_BOOKING_PAYMENTINVOICE
}
