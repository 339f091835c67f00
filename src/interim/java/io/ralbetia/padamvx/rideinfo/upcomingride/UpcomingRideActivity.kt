package io.ralbetia.padamvx.rideinfo.upcomingride

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for src/main/java/io/ralbetia/padamvx/rideinfo/upcomingride/UpcomingRideActivity.kt:
 * a plain page with its title, until its issue brings it into the build.
 */
class UpcomingRideActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_CURRENTRIDE
}
