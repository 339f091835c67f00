package io.ralbetia.padamvx.bookingsearch.seats

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for src/main/java/io/ralbetia/padamvx/bookingsearch/seats/SeatActivity.kt:
 * a plain page with its title, until its issue brings it into the build.
 */
class SeatActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_SEATS_SELECTION
}
