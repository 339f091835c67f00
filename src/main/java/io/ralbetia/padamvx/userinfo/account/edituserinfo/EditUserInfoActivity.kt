/*
 * Its only member overrides the ActivityNode name with Nodes.ACTIVITY_EDIT_USER_INFO; all behavior
 * is inherited.
 */
package io.ralbetia.padamvx.userinfo.account.edituserinfo

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Edition of the customer's information: a plain page that shows its title.
 */
class EditUserInfoActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_EDIT_USER_INFO
}
