/*
 * Opens under the map-settings node name, taking all its behaviour from ActivityNode.
 */
package io.ralbetia.padamvx.bookingsearch.mapsettings

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Settings of the map: a plain page that shows its title.
 */
class MapSettingsActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_MAP_SETTINGS
}
