/*
 * Leaves only the tag to each wallet screen: the node name is read from getScreenTag on every
 * access, and extrasMap returns the node's data as it is.
 */
package base

import io.ralbetia.padamvx.navigation.nodes.ActivityNode

/**
 * Base of the screens of the payment-information family: a screen node named by [getScreenTag], with the map it
 * was opened with ([extrasMap]). [screenType] is kept as given.
 */
abstract class BaseWalletActivity(val screenType: Int, isHeadless: Boolean) : ActivityNode(isHeadless) {
    abstract fun getScreenTag(): String

    override val name: String get() = getScreenTag()

    fun extrasMap(): Map<String, Any?>? = data
}
