/*
 * Uses no layout resource; onCreateView returns a bare TextView holding the page name that Nodes
 * gives for FRAGMENT_CANCELLED_RIDES, resolved through the fragment's context.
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
 * The customer's cancelled rides: a plain page that shows its title.
 */
class CancelledRidesFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = Nodes.getPageName(Nodes.FRAGMENT_CANCELLED_RIDES, requireContext()) }
}
