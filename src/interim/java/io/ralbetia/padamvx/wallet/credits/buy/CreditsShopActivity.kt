package io.ralbetia.padamvx.wallet.credits.buy

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for the credits shop (its parts are in wallet/credits/buy):
 * a plain page with its title, until its issue brings it into the build.
 */
class CreditsShopActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_SHOP_CREDITS
}
