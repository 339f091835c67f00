/*
 * Gives every screen the same start: it hides the action bar when headless, then takes its title
 * from Nodes by name. The navigation methods are thin wrappers over the navigation package's
 * Activity extensions. They take the activity to act on as a parameter rather than using this one.
 */
package io.ralbetia.padamvx.navigation.nodes

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.ralbetia.padamvx.navigation.Router
import io.ralbetia.padamvx.navigation.navigateFromMainPage
import io.ralbetia.padamvx.navigation.navigateTo
import io.ralbetia.padamvx.navigation.startOver

/**
 * Base of the app's screens. [name] is the screen's key in [Nodes], whose page title the screen
 * shows; [data] is the map the previous screen passed. A screen without a view of its own
 * ([isHeadless], e.g. one that only validates and moves on) shows no action bar.
 */
abstract class ActivityNode(private val isHeadless: Boolean = false) : AppCompatActivity() {

    abstract val name: String

    /**
     * Rebuilt from the runtime class on each read, so a subclass logs under its own name.
     */
    @Suppress("PropertyName")
    val TAG: String
        get() = javaClass.simpleName

    /**
     * A copy of the map passed under [Router.EXTRA_DATA], or null when none was passed.
     */
    @Suppress("UNCHECKED_CAST")
    val data: HashMap<String, Any>?
        get() = (intent?.getSerializableExtra(Router.EXTRA_DATA) as? HashMap<String, Any>)?.let { HashMap(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // supportActionBar is null when the theme has no action bar, hence the ?. call.
        if (isHeadless) supportActionBar?.hide()
        // Screens without a page name in Nodes keep the default title.
        Nodes.getPageName(name, this)?.let { setPageTitle(it) }
    }

    fun setPageTitle(title: String) {
        this.title = title
    }

    fun navigateTo(activity: Activity, node: NavigationNode, extras: HashMap<String, Any>? = null) {
        activity.navigateTo(node, extras)
    }

    fun navigateFromMainPage(activity: Activity, params: HashMap<String, Any>, node: NavigationNode) {
        activity.navigateFromMainPage(params, node)
    }

    fun startOver(activity: Activity) {
        activity.startOver()
    }
}
