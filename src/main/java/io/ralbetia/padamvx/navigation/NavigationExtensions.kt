/*
 * Extension functions on Activity, AppCompatActivity and Fragment hand navigation requests to
 * Router, passing the caller and an optional data map. Some add steps of their own.
 * navigateWorkflowTo narrows the node type, jumpTo finishes the caller after routing unless told
 * not to, and navigateFromMainPage writes the destination name into the extras before returning to
 * the main page. Navigating by fragment node name builds a map holding a title, a fragment class
 * and the nested data, then opens the shared activity container node.
 */
package io.ralbetia.padamvx.navigation

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import io.ralbetia.padamvx.navigation.bricks.interfaces.NavigationBrick
import io.ralbetia.padamvx.navigation.nodes.ActivityNavigationNode
import io.ralbetia.padamvx.navigation.nodes.DeepNode
import io.ralbetia.padamvx.navigation.nodes.FragmentNavigationNode
import io.ralbetia.padamvx.navigation.nodes.NavigationNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

fun Activity.navigateTo(node: NavigationNode, data: HashMap<String, Any>? = null) {
    Router.navigateTo(node, this, data)
}

fun Activity.navigateWorkflowTo(node: NavigationNode, data: HashMap<String, Any>? = null) {
    // The cast throws ClassCastException when the node is not an ActivityNavigationNode.
    Router.navigateWorkflowTo(node as ActivityNavigationNode, this, data)
}

fun Activity.deepFinish() {
    // The starting activity receives RESULT_OK with no result intent.
    setResult(Activity.RESULT_OK, null)
    finish()
}

fun Activity.navigateBackToMainPage(data: HashMap<String, Any>? = null) {
    // The application context is passed instead of the activity itself.
    Router.navigateBackToMainPage(applicationContext, data)
}

fun Activity.navigateFromMainPage(
    data: HashMap<String, Any>? = null,
    nodeDestination: NavigationNode
) {
    // Without data the destination name is still passed on, in a map of its own.
    val extras = data ?: HashMap()
    // When a map is supplied, this entry is written into the caller's own map, so the caller sees
    // it too.
    extras["extra-navigation-data"] = nodeDestination.name
    Router.navigateBackToMainPage(applicationContext, extras)
}

fun Activity.jumpTo(
    deepNode: DeepNode,
    data: HashMap<String, Any>? = null,
    finishCurrentPage: Boolean = true
) {
    // Routing is requested before finishing, so the current page still exists when the next one is
    // asked for.
    Router.jumpTo(deepNode, data)
    // For example, jumpTo(node) closes this page, while jumpTo(node, finishCurrentPage = false)
    // leaves it open.
    if (finishCurrentPage) finish()
}

fun Activity.startOver() {
    Router.startOver(this)
}
fun Activity.reloadAppWithNewServer() {
    Router.reloadAppWithNewServer(this)
}

fun AppCompatActivity.setFragmentTo(
    viewId: Int,
    fragmentToAdd: Fragment,
    data: HashMap<String, Any>? = null
) {
    Router.setFragmentTo(viewId, fragmentToAdd, this, data)
}

fun AppCompatActivity.setFragmentTo(
    viewId: Int,
    fragmentClassToAdd: Class<out Fragment>,
    data: HashMap<String, Any>? = null
) {
    // This overload passes a fragment class for Router to handle, where the one above passes an
    // instance.
    Router.setFragmentTo(viewId, fragmentClassToAdd, this, data)
}

fun androidx.fragment.app.Fragment.startOver() {
    Router.startOver(this)
}

fun androidx.fragment.app.Fragment.navigateTo(
    node: NavigationNode,
    data: HashMap<String, Any>? = null
) {
    Router.navigateTo(node, this, data)
}

fun androidx.fragment.app.Fragment.navigateTo(
    navigationBrick: NavigationBrick,
    data: HashMap<String, Any>? = null
) {
    Router.navigateTo(navigationBrick, this, data)
}

// Opens the named fragment node inside the generic activity container
fun androidx.fragment.app.Fragment.navigateTo(
    fragmentNodeName: String,
    data: HashMap<String, Any>? = null
) {
    val dataFormatted = HashMap<String, Any>()

    // The !! throws when Nodes has no page name for this node name.
    dataFormatted["extra-title"] =
        Nodes.getPageName(fragmentNodeName, context = requireContext())!!

    // This throws NullPointerException for an unknown name and ClassCastException for a node that
    // is not a fragment node.
    val fragmentNode = Nodes.getNodeFor(fragmentNodeName)!! as FragmentNavigationNode

    // The map holds the fragment's class, not the instance held by the node.
    dataFormatted["extra-fragment-class"] = fragmentNode.fragment::class.java

    // The caller's map is nested under its own key rather than merged with the title and class
    // entries.
    if (data != null) dataFormatted["extra-data"] = data

    // This resolves to the NavigationNode overload with the assembled map.
    navigateTo(Nodes.activityContainer, dataFormatted)
}
