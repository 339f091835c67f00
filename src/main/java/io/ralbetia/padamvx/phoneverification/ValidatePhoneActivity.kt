/*
 * Only names the screen; ActivityNode.onCreate looks up its title in Nodes from that name.
 */
package io.ralbetia.padamvx.phoneverification

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Validation of the customer's phone number: a plain page that shows its title.
 */
class ValidatePhoneActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_VALIDATE_PHONE
}
