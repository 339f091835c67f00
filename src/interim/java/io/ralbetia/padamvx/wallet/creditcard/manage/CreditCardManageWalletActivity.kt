package io.ralbetia.padamvx.wallet.creditcard.manage

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for src/main/java/io/ralbetia/padamvx/wallet/creditcard/manage/CreditCardManageWalletActivity.java:
 * a plain page with its title, until its issue brings it into the build.
 */
class CreditCardManageWalletActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_MANAGE_CB
}
