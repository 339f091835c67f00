/*
 * An ActivityNode page that overrides only its name, Nodes.ACTIVITY_FORGOT_PASSWORD; the rest
 * comes from ActivityNode.
 */
package io.ralbetia.padamvx.userinfo.signin

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Forgotten password: a plain page that shows its title.
 */
class ForgotPasswordActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_FORGOT_PASSWORD
}
