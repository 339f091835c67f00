/*
 * Has no view code of its own: it only overrides the ActivityNode name with
 * Nodes.ACTIVITY_DETAILRIDE.
 */
package io.ralbetia.padamvx.rideinfo.rides

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Details of a ride: a plain page that shows its title.
 */
class RideDetailsActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_DETAILRIDE
}
