/*
 * Like FragmentNodes, gives a new fragment on each read through the no-argument constructor, plus
 * the drawable shown as the item's icon.
 */
package io.ralbetia.padamvx.navigation.nodes

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

class MenuNodes(
    private val fragmentClass: Class<out Fragment>,
    override val name: String,
    @DrawableRes override val icon: Int
) : MenuNavigationNode {
    override val fragment: Fragment
        get() = fragmentClass.getDeclaredConstructor().newInstance()
}
