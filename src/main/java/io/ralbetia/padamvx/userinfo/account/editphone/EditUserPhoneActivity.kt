/*
 * Adds nothing to ActivityNode except overriding its name with Nodes.ACTIVITY_EDIT_PHONE.
 */
package io.ralbetia.padamvx.userinfo.account.editphone

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Edition of the customer's phone number: a plain page that shows its title.
 */
class EditUserPhoneActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_EDIT_PHONE
}
