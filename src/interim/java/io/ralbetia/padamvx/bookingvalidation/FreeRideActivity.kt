package io.ralbetia.padamvx.bookingvalidation

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for src/main/java/io/ralbetia/padamvx/bookingvalidation/FreeRideActivity.kt:
 * a plain page with its title, until its issue brings it into the build.
 */
class FreeRideActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_FREERIDE
}
