/*
 * Creates its view in code as one TextView with no layout file; the text is whatever
 * Nodes.getPageName returns for MENU_RIDES, given the fragment's context.
 */
package io.ralbetia.padamvx.rideinfo.rides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * The customer's rides, an entry of the main menu: a plain page that shows its title.
 */
class RidesFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = Nodes.getPageName(Nodes.MENU_RIDES, requireContext()) }
}
