package io.ralbetia.padamvx.wallet.credits.buy

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for src/main/java/io/ralbetia/padamvx/wallet/credits/buy/CreditsShopPayActivity.kt:
 * a plain page with its title, until its issue brings it into the build.
 */
class CreditsShopPayActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_SHOP_CREDITS_PAY
}
