/*
 * An ActivityNode page overriding only its name, Nodes.ACTIVITY_SIGN_IN; the rest comes from
 * ActivityNode.
 */
package io.ralbetia.padamvx.userinfo.signin

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Sign-in: a plain page that shows its title.
 */
class SignInActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_SIGN_IN
}
