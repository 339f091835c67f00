package io.ralbetia.padamvx.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for the wallet, an entry of the main menu (its parts are in wallet/):
 * a plain page with its title, until its issue brings it into the build.
 */
class WalletFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = Nodes.getPageName(Nodes.MENU_WALLET, requireContext()) }
}
