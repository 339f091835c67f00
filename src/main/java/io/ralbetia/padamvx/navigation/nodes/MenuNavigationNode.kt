/*
 * ActivityMenuNode reads icon and name to build each bottom-menu item.
 */
package io.ralbetia.padamvx.navigation.nodes

import androidx.annotation.DrawableRes

/**
 * A fragment destination that is an entry of the main menu, with its icon.
 */
interface MenuNavigationNode : FragmentNavigationNode {
    @get:DrawableRes
    val icon: Int
}
