/*
 * Routes every screen change, choosing startActivity or the menu host's showNode by node kind. The
 * menu host is held only weakly. Until setMenu is called, or after the host is collected, fragment
 * nodes reached through it and jumpTo do nothing. The restart paths start the splash page on a
 * cleared task and finish the caller.
 */
package io.ralbetia.padamvx.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import android.os.Bundle
import androidx.fragment.app.Fragment
import io.ralbetia.padamvx.navigation.bricks.interfaces.NavigationBrick
import io.ralbetia.padamvx.navigation.nodes.ActivityMenuNode
import io.ralbetia.padamvx.navigation.nodes.ActivityNavigationNode
import io.ralbetia.padamvx.navigation.nodes.DeepNode
import io.ralbetia.padamvx.navigation.nodes.FragmentNavigationNode
import io.ralbetia.padamvx.navigation.nodes.NavigationNode
import io.ralbetia.padamvx.navigation.nodes.Nodes
import java.lang.ref.WeakReference

/**
 * Opens the app's nodes. An activity node is started with the data map under [EXTRA_DATA] (so every
 * value must be Serializable); a fragment node is shown in the main page's menu host, with the map
 * as the fragment's arguments under the same key.
 */
object Router {
    /**
     * Also the key of fragment arguments in setFragmentTo, so activities and fragments read their
     * data the same way.
     */
    const val EXTRA_DATA = "extra-hashmap"
    const val EXTRA_RELOADING_WITH_NEW_SERVER = "extra-is-reloading-with-new-server"
    /**
     * Lets the caller's onActivityResult recognize the end of a workflow started here.
     */
    const val WORKFLOW_REQUEST_CODE = 4242

    /**
     * Weak, so the router does not keep the main page alive; get() returns null after it is
     * collected.
     */
    private var menu: WeakReference<ActivityMenuNode> = WeakReference(null)

    /**
     * The main page, where menu and fragment nodes are shown and deep nodes start from.
     */
    fun setMenu(menu: WeakReference<ActivityMenuNode>) {
        this.menu = menu
    }

    fun navigateTo(node: NavigationNode, activity: Activity, data: HashMap<String, Any>?) {
        // A node of neither kind does nothing. For a fragment node, the activity itself is used
        // when it is a menu host, else the stored menu; with neither, the call is dropped.
        when (node) {
            is ActivityNavigationNode -> activity.startActivity(intentFor(node, activity, data))
            is FragmentNavigationNode -> (activity as? ActivityMenuNode ?: menu.get())?.showNode(node, data)
        }
    }

    fun navigateTo(node: NavigationNode, fragment: Fragment, data: HashMap<String, Any>?) {
        navigateTo(node, fragment.requireActivity(), data)
    }

    fun navigateTo(brick: NavigationBrick, fragment: Fragment, data: HashMap<String, Any>?) {
        // Copied into the map type the brick takes; null data becomes an empty map.
        brick.selectNode(fragment.requireActivity(), HashMap<String, Any?>(data ?: hashMapOf()))
    }

    /**
     * Starts the node for a result, so that it can end with deepFinish (RESULT_OK).
     */
    fun navigateWorkflowTo(node: ActivityNavigationNode, activity: Activity, data: HashMap<String, Any>?) {
        // Started for a result with WORKFLOW_REQUEST_CODE.
        activity.startActivityForResult(intentFor(node, activity, data), WORKFLOW_REQUEST_CODE)
    }

    /**
     * Back to the main page, above which every screen is closed; it reads [data] as it opens.
     */
    fun navigateBackToMainPage(context: Context, data: HashMap<String, Any>?) {
        // CLEAR_TOP closes the screens above an existing main page and brings it forward. NEW_TASK
        // lets a context that is not an activity start it.
        context.startActivity(intentFor(Nodes.mainPage, context, data)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    /**
     * Opens the nodes of [deepNode] one after the other from the main page, each with [data].
     */
    fun jumpTo(deepNode: DeepNode, data: HashMap<String, Any>?) {
        // Without a menu host, the whole jump is dropped.
        val host = menu.get() ?: return
        // Nodes open in order, each with the same data; activity nodes are started one above the
        // other.
        deepNode.nodes.forEach { navigateTo(it, host, data) }
    }

    /**
     * Starts the app again from its splash page, on a new task without the current screens.
     */
    fun startOver(activity: Activity) {
        // NEW_TASK with CLEAR_TASK removes every screen of the task before the splash page starts;
        // the caller is finished as well.
        activity.startActivity(restartIntent(activity))
        activity.finish()
    }

    fun startOver(fragment: Fragment) {
        startOver(fragment.requireActivity())
    }

    fun reloadAppWithNewServer(activity: Activity) {
        // Same restart, with EXTRA_RELOADING_WITH_NEW_SERVER set to true for the splash page to
        // read.
        activity.startActivity(restartIntent(activity).putExtra(EXTRA_RELOADING_WITH_NEW_SERVER, true))
        activity.finish()
    }

    fun setFragmentTo(viewId: Int, fragment: Fragment, activity: AppCompatActivity, data: HashMap<String, Any>?) {
        // Null data leaves the fragment's existing arguments as they are.
        if (data != null) fragment.arguments = Bundle().apply { putSerializable(EXTRA_DATA, data) }
        // Replaces whatever fragment sits in viewId. commit() schedules the change rather than
        // applying it at once.
        activity.supportFragmentManager.beginTransaction().replace(viewId, fragment).commit()
    }

    fun setFragmentTo(viewId: Int, fragmentClass: Class<out Fragment>, activity: AppCompatActivity, data: HashMap<String, Any>?) {
        // Needs a no-argument constructor; reflection errors reach the caller.
        setFragmentTo(viewId, fragmentClass.getDeclaredConstructor().newInstance(), activity, data)
    }

    private fun intentFor(node: ActivityNavigationNode, context: Context, data: HashMap<String, Any>?): Intent {
        val intent = Intent(context, node.activityClass)
        // Null data gives an intent without EXTRA_DATA.
        if (data != null) intent.putExtra(EXTRA_DATA, data)
        return intent
    }

    private fun restartIntent(activity: Activity): Intent =
        Intent(activity, Nodes.splashPage.activityClass)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
}
