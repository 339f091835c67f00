/*
 * Holds no view code: it subclasses ActivityNode and only overrides name with
 * Nodes.ACTIVITY_MODIFY_BOOKING_PROPOSITIONS, so all its behavior comes from ActivityNode.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Propositions for a booking's new date: a plain page that shows its title.
 */
class ChangeBookingDatePropositionsActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_MODIFY_BOOKING_PROPOSITIONS
}
