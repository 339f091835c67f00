/*
 * An activity page registered under the debug-settings node name, taking all its behaviour from
 * ActivityNode.
 */
package io.ralbetia.padamvx.debug_settings

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * The app's debug settings: a plain page that shows its title.
 */
class DebugSettingsActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_DEBUG_SETTINGS
}
