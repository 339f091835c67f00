package io.ralbetia.padamvx.bookingsearch.personalequipments

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for src/main/java/io/ralbetia/padamvx/bookingsearch/personalequipments/PersonalEquipmentActivity.kt:
 * a plain page with its title, until its issue brings it into the build.
 */
class PersonalEquipmentActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_PERSONAL_EQUIPMENTS_SELECTION
}
