/*
 * An activity page registered under the contact-feedback node name, taking all its behaviour from
 * ActivityNode.
 */
package io.ralbetia.padamvx.contact

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Feedback to the operator: a plain page that shows its title.
 */
class ContactFeedbackActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_CONTACT_FEEDBACK
}
