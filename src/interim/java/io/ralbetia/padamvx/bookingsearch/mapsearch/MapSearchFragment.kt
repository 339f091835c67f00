package io.ralbetia.padamvx.bookingsearch.mapsearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for the map search, the home page (its parts are in bookingsearch/mapsearch):
 * a plain page with its title, until its issue brings it into the build.
 */
class MapSearchFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = Nodes.getPageName("Home_MAP", requireContext()) }
}
