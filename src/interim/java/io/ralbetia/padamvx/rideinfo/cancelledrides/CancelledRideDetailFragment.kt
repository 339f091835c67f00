package io.ralbetia.padamvx.rideinfo.cancelledrides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for the cancelled ride's details (its parts are in rideinfo/cancelledrides):
 * a plain page with its title, until its issue brings it into the build.
 */
class CancelledRideDetailFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = Nodes.getPageName(Nodes.FRAGMENT_CANCELLED_DETAIL_RIDE, requireContext()) }
}
