/*
 * Decides the first screen when the activity is created, after registering itself as the router's
 * menu. Deeplink data is checked first: an error string shows a toast and goes home; otherwise the
 * user may be asked to switch territory, and then the deeplink path is resolved to a deep node.
 * Without deeplink data, a node name from the navigation extras is looked up instead. When no
 * target is found, each path falls back to the home node, which also sets the title and subscribes
 * analytics to territory changes.
 */
package io.ralbetia.padamvx

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.padamvx.navigation.Router
import io.ralbetia.padamvx.navigation.deeplinks.DeeplinkDispatcher
import io.ralbetia.padamvx.navigation.jumpTo
import io.ralbetia.padamvx.navigation.navigateTo
import io.ralbetia.padamvx.navigation.nodes.ActivityMenuNode
import io.ralbetia.padamvx.navigation.nodes.DeepNodes
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.utils.OnBackPressedListener
import io.ralbetia.utils.Toolbox
import java.lang.ref.WeakReference

class MainActivity : ActivityMenuNode() {

    override val name: String = ""
    override val fragmentFrameIdRes: Int
        get() = R.id.content_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The router gets a weak reference, so holding it does not keep a destroyed activity in
        // memory.
        Router.setMenu(WeakReference(this))
        parseDeeplinkData()
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(fragmentFrameIdRes)
        // A fragment implementing the listener takes over back handling completely; the activity's
        // default back behaviour is then skipped.
        if (currentFragment is OnBackPressedListener) {
            currentFragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    private fun setPageTitle(nodeName: String) {
        title = Nodes.getPageName(nodeName, this@MainActivity)
    }

    private fun goToHome() {
        // Throws if no node is registered under this key, so home navigation depends on it
        // existing.
        val homeNode = Nodes.getNodeFor("Home_MAP")!!
        setPageTitle(homeNode.name)
        // Runs on every home fallback, not on direct jumps to a deep node.
        subscribeToAnalytics()
        navigateTo(homeNode, data)
    }

    private fun subscribeToAnalytics() {
        Ralbetia.analyticsManager?.let {
            it.changeBrandIdentity("Example Transit")
            ParametersManager.addTerritorySubscriber(it)
            // With no territory key, only the brand identity is set and the subscription
            // registered.
            if (!ParametersManager.currentTerritoryParams.isTerritoryKeyNull()) {
                it.changeTerritoryIdentity(ParametersManager.currentTerritoryParams.territoryKey)
            }
        }
    }

    private fun parseDeeplinkData() {
        deeplinkData?.run {
            // Stays true only when no error string is present, so the territory and path step is
            // skipped after the error has already sent the user home.
            var noError = true
            val errorObject = get("deeplink_error")
            if (errorObject is String) {
                noError = false
                Toolbox.showShortToast(this@MainActivity, errorObject)
                goToHome()
            }
            if (noError) {
                val territoryObject = get("territory")
                // A territory value that is not a String becomes null, which skips any prompt and
                // goes straight to the path step.
                requestTerritoryIfNeeded((territoryObject as? String)) {
                    parseDeeplinkPathData()
                }
            }
        } ?: parseNavigationData()
    }

    // Offers to switch to the requested territory when it is known and differs from the current one
    private fun requestTerritoryIfNeeded(territoryKey: String?, nextStep: () -> Unit) {
        if (territoryKey == null) {
            nextStep()
            return
        }
        // With known territories A and B and current A, a request for A continues at once, B opens
        // the switch prompt, and C shows an error.
        val territories = ParametersManager.territoryParameters.map { it.territoryKey }
        if (ParametersManager.currentTerritoryParams.territoryKey == territoryKey) {
            nextStep()
        } else if (territories.contains(territoryKey)) {
            // Both buttons continue to the path step; only Yes changes the current territory
            // first.
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.PAGE_TITLE_CHANGE_TERRITORY_POPUP))
                .setMessage(getString(R.string.TEXT_CHANGE_TERRITORY_POPUP))
                .setNegativeButton(getString(R.string.ACTION_NO)) { _, _ -> nextStep() }
                .setPositiveButton(getString(R.string.ACTION_YES)) { _, _ ->
                    ParametersManager.setCurrentTerritoryParams(territoryKey)
                    nextStep()
                }
                .show()
        } else if (!territories.contains(territoryKey)) {
            Toolbox.showErrorDialog(
                this,
                getString(R.string.FLOW_HELPER_ERROR_TERRITORY_NOT_FOUNDED),
                null,
                null,
                getString(R.string.ACTION_OK)
            )
            // An unknown territory does not stop the deeplink, which then proceeds under the
            // current territory.
            nextStep()
        }
    }

    private fun parseDeeplinkPathData() {
        data?.run {
            var noError = true
            val path = get("extra-deeplink-path")
            if (path is String) {
                noError = false
                // An unrecognised path gives no deep node and falls back to home.
                val deepNode = DeeplinkDispatcher.getDeepNode(path)
                val params = unWrapDeeplinkData()
                deepNode?.run {
                    this@MainActivity.jumpTo(this, params, false)
                } ?: run {
                    goToHome()
                }
            }
            // Reached only when the data has no String path.
            if (noError) {
                goToHome()
            }
        } ?: goToHome()
    }

    private fun parseNavigationData() {
        data?.run navigationData@{
            var noError = true
            val nodeName = get(EXTRA_NAVIGATION_DATA)
            val node =
                if (nodeName is String) DeepNodes.getDeepNodeFor(nodeName)
                else null
            // Only a String naming a known deep node jumps, passing the whole navigation data
            // along; anything else goes home.
            node?.run {
                noError = false
                this@MainActivity.jumpTo(this, this@navigationData, false)
            }
            if (noError) {
                goToHome()
            }
        } ?: goToHome()
    }

    companion object {
        /**
         * Key in the activity's data whose String value names the deep node to open.
         */
        private const val EXTRA_NAVIGATION_DATA = "extra-navigation-data"
    }
}
