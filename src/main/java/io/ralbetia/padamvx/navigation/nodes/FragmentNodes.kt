/*
 * Builds its fragment by reflection, so the class needs a callable no-argument constructor, or
 * each read throws.
 */
package io.ralbetia.padamvx.navigation.nodes

import androidx.fragment.app.Fragment

class FragmentNodes(private val fragmentClass: Class<out Fragment>, override val name: String) : FragmentNavigationNode {
    override val fragment: Fragment
        get() = fragmentClass.getDeclaredConstructor().newInstance()
}
