/*
 * Reads its node data in onCreate. The title goes to the page, and the fragment class is set into
 * R.id.fragment_container with its own optional data map.
 */
package io.ralbetia.padamvx.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.navigation.setFragmentTo

/**
 * Shows a fragment node on a page of its own: the page title, the fragment class and the
 * fragment's data come in the data map (Fragment.navigateTo(fragmentNodeName)).
 */
class ActivityContainer : ActivityNode() {

    override val name: String = Nodes.ACTIVITY_CONTAINER

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // With no data the page stays empty and untitled.
        val data = this.data ?: return
        // A missing title or fragment class makes these casts throw; only EXTRA_DATA may be
        // absent.
        setPageTitle(data[EXTRA_TITLE] as String)
        // This runs only on first creation, because after a recreation the fragment manager
        // restores the fragment itself.
        if (savedInstanceState == null) {
            setFragmentTo(R.id.fragment_container, data[EXTRA_FRAGMENT_CLASS] as Class<out Fragment>, data[EXTRA_DATA] as? HashMap<String, Any>)
        }
    }

    companion object {
        private const val EXTRA_TITLE = "extra-title"
        private const val EXTRA_FRAGMENT_CLASS = "extra-fragment-class"
        private const val EXTRA_DATA = "extra-data"
    }
}
