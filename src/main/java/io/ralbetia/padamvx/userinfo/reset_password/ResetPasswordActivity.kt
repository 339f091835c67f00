/*
 * An ActivityNode page that overrides only its name, Nodes.ACTIVITY_RESET_PASSWORD; the rest comes
 * from ActivityNode.
 */
package io.ralbetia.padamvx.userinfo.reset_password

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Reset of the password: a plain page that shows its title.
 */
class ResetPasswordActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_RESET_PASSWORD
}
