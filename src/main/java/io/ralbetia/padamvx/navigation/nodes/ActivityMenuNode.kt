/*
 * Builds the bottom menu from a fixed list of nodes and swaps fragment nodes into one frame as
 * they are chosen. A menu item's id is its node's index in menuNodes, and both a tap and showNode
 * rely on that to find the right node and item. Reordering the list therefore changes both
 * together. Deep-link parts arrive through data and deeplinkData, as DeeplinkDispatcher puts them.
 */
package io.ralbetia.padamvx.navigation.nodes

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.Router

/**
 * Base of the main page: a frame ([fragmentFrameIdRes]) where the menu and fragment nodes are shown,
 * under a menu of the four menu nodes. [data] is the map the previous screen passed, [deeplinkData]
 * what the deep link dispatcher read from a link.
 */
abstract class ActivityMenuNode : AppCompatActivity() {

    abstract val name: String
    abstract val fragmentFrameIdRes: Int

    /**
     * Rebuilt on each read. Every node listed must be a MenuNavigationNode, or the cast throws;
     * the list order is the menu order.
     */
    private val menuNodes: List<MenuNavigationNode>
        get() = listOf(Nodes.mapSearchPage, Nodes.menuWallet, Nodes.menuRides, Nodes.menuContact).map { it as MenuNavigationNode }

    /**
     * Each read makes a new HashMap of the intent's map, so adding or removing keys in the result
     * does not show in later reads.
     */
    @Suppress("UNCHECKED_CAST")
    val data: HashMap<String, Any>?
        get() = (intent?.getSerializableExtra(Router.EXTRA_DATA) as? HashMap<String, Any>)?.let { HashMap(it) }

    @Suppress("UNCHECKED_CAST")
    val deeplinkData: HashMap<String, Any>?
        get() = intent?.getSerializableExtra(EXTRA_DEEPLINK_DATA) as? HashMap<String, Any>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_node)
        val menuView = findViewById<BottomNavigationView>(R.id.menu_navigation)
        menuNodes.forEachIndexed { index, node ->
            menuView.menu.add(Menu.NONE, index, index, Nodes.getMenuTag(node.name, this)).setIcon(node.icon)
        }
        // The item id set above is the index, so it maps straight back to the node. Returning true
        // lets the tapped item show as selected.
        menuView.setOnItemSelectedListener { item ->
            showNode(menuNodes[item.itemId], null)
            true
        }
    }

    /**
     * Shows [node] in the frame, with [data] as its arguments; a menu node also becomes the
     * selected menu entry and gives the page its title.
     */
    fun showNode(node: FragmentNavigationNode, data: HashMap<String, Any>?) {
        if (node is MenuNavigationNode) {
            // Matched by name. A menu node that is missing from menuNodes gives -1 and leaves the
            // checked item as it is.
            menuNodes.indexOfFirst { it.name == node.name }.takeIf { it >= 0 }?.let {
                findViewById<BottomNavigationView>(R.id.menu_navigation).menu.findItem(it).isChecked = true
            }
            title = Nodes.getPageName(node.name, this)
        }
        Router.setFragmentTo(fragmentFrameIdRes, node.fragment, this, data)
    }

    /**
     * The parameters of the deep link's path, which the dispatcher passed within [data].
     */
    @Suppress("UNCHECKED_CAST")
    fun unWrapDeeplinkData(): HashMap<String, Any>? = data?.get(EXTRA_DEEPLINK_PARAMS) as? HashMap<String, Any>

    companion object {
        const val EXTRA_DEEPLINK_DATA = "extra-deeplink-data"
        const val EXTRA_DEEPLINK_PARAMS = "extra-deeplink-params"
        const val EXTRA_DEEPLINK_PATH = "extra-deeplink-path"
    }
}
