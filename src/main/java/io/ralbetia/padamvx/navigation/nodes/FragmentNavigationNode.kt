/*
 * The fragment counterpart of ActivityNavigationNode; ActivityMenuNode.showNode places these in
 * its frame.
 */
package io.ralbetia.padamvx.navigation.nodes

import androidx.fragment.app.Fragment

/**
 * A destination shown by a fragment; each read of [fragment] gives a new instance.
 */
interface FragmentNavigationNode : NavigationNode {
    val fragment: Fragment
}
