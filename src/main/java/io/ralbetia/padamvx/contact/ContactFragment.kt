/*
 * Builds its view in code, with no layout file: one TextView holding the contact menu page's name,
 * looked up through Nodes. requireContext is valid here because onCreateView runs while attached.
 */
package io.ralbetia.padamvx.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Help and contact, an entry of the main menu: a plain page that shows its title.
 */
class ContactFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = Nodes.getPageName(Nodes.MENU_CONTACT, requireContext()) }
}
