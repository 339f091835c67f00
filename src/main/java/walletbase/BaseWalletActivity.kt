/*
 * Adapts ActivityNode for the wallet screens: the node's name always comes from the subclass's
 * getScreenName, called again on each access.
 */
package walletbase

import io.ralbetia.padamvx.navigation.nodes.ActivityNode

/**
 * Base of the Java wallet screens: a screen node named by [getScreenName].
 * [screenType] is kept as the screens give it; [isHeadless] hides the action bar.
 */
abstract class BaseWalletActivity(val screenType: Int, isHeadless: Boolean) : ActivityNode(isHeadless) {
    abstract fun getScreenName(): String

    override val name: String get() = getScreenName()
}
