/*
 * Reads an incoming link once, passes its parts to the main page in two intent extras, and then
 * closes itself. The path and the link's own parameters travel inside the Router.EXTRA_DATA map,
 * where ActivityMenuNode.unWrapDeeplinkData reads the parameters back. The territory, or the error
 * text, travels in EXTRA_DEEPLINK_DATA.
 */
package io.ralbetia.padamvx.navigation.deeplinks

import android.content.Intent
import android.os.Bundle
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.Router
import io.ralbetia.padamvx.navigation.nodes.ActivityMenuNode
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.DeepNode
import io.ralbetia.padamvx.navigation.nodes.DeepNodes
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Opens a link into the app (the intent's URI): its last path segment names the deep node to open,
 * its "territory" parameter the territory it is meant for, and its other parameters go to the
 * node. The main page does the rest; a missing link opens it with an error to show.
 */
class DeeplinkDispatcher : ActivityNode(true) {

    override val name: String = Nodes.ACTIVITY_DEEPLINK_MANAGER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val deeplinkData = HashMap<String, Any>()
        val mainData = HashMap<String, Any>()
        val uri = intent.data
        val path = uri?.lastPathSegment ?: uri?.host
        if (uri == null || path == null) {
            deeplinkData[EXTRA_DEEPLINK_ERROR] = getString(R.string.TEXT_DEEPLINK_ERROR)
        } else {
            uri.getQueryParameter(EXTRA_TERRITORY)?.let { deeplinkData[EXTRA_TERRITORY] = it }
            val params = HashMap<String, Any>()
            // Every parameter except the territory goes to the node. queryParameterNames lists
            // each name once and getQueryParameter gives its first value, so "a=1&a=2" yields a=1.
            uri.queryParameterNames.filter { it != EXTRA_TERRITORY }.forEach { key ->
                uri.getQueryParameter(key)?.let { params[key] = it }
            }
            mainData[ActivityMenuNode.EXTRA_DEEPLINK_PATH] = path
            mainData[ActivityMenuNode.EXTRA_DEEPLINK_PARAMS] = params
        }
        // Both maps are always sent, even when empty. CLEAR_TOP closes any activities stacked
        // above an existing main page in its task.
        startActivity(Intent(this, Nodes.mainPage.activityClass)
            .putExtra(Router.EXTRA_DATA, mainData)
            .putExtra(ActivityMenuNode.EXTRA_DEEPLINK_DATA, deeplinkData)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        // Built as a headless node (ActivityNode(true)), the dispatcher never stays on screen.
        finish()
    }

    companion object {
        private const val EXTRA_DEEPLINK_ERROR = "deeplink_error"
        private const val EXTRA_TERRITORY = "territory"

        /**
         * The deep node that a link's path names (a key of [DeepNodes]), or null.
         */
        fun getDeepNode(path: String): DeepNode? = DeepNodes.getDeepNodeFor(path)
    }
}
