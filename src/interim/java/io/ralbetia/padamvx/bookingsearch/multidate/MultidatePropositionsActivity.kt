package io.ralbetia.padamvx.bookingsearch.multidate

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for src/main/java/io/ralbetia/padamvx/bookingsearch/multidate/MultidatePropositionsActivity.kt:
 * a plain page with its title, until its issue brings it into the build.
 */
class MultidatePropositionsActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_MULTIDATE_PROPOSITIONS
}
