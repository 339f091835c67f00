/*
 * An ActivityNode page that overrides only its name, set to Nodes.ACTIVITY_EDIT_USER_DATA;
 * everything else is inherited from ActivityNode.
 */
package io.ralbetia.padamvx.userinfo.account.managedata

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * The customer's personal data: a plain page that shows its title.
 */
class ManageUserDataActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_EDIT_USER_DATA
}
