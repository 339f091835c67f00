/*
 * An ActivityNode page that overrides only its name, Nodes.ACTIVITY_TERRITORY_SELECTION;
 * everything else is inherited from ActivityNode.
 */
package io.ralbetia.padamvx.userinfo.account.territory

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Choice of the territory: a plain page that shows its title.
 */
class TerritorySelectionActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_TERRITORY_SELECTION
}
