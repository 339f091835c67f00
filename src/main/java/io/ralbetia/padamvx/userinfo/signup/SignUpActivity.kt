/*
 * An ActivityNode page overriding only its name, Nodes.ACTIVITY_SIGN_UP; the rest comes from
 * ActivityNode.
 */
package io.ralbetia.padamvx.userinfo.signup

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Sign-up: a plain page that shows its title.
 */
class SignUpActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_SIGN_UP
}
