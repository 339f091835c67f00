/*
 * Contains no logic of its own beyond overriding the ActivityNode name with
 * Nodes.ACTIVITY_MODIFY_BOOKING; everything else is inherited.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Search of a booking's new date: a plain page that shows its title.
 */
class ChangeBookingDateSearchActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_MODIFY_BOOKING
}
