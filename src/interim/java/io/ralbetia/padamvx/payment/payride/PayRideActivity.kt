package io.ralbetia.padamvx.payment.payride

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for src/main/java/io/ralbetia/padamvx/payment/payride/PayRideActivity.kt:
 * a plain page with its title, until its issue brings it into the build.
 */
class PayRideActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_PAYRIDE
}
