/*
 * An ActivityNode page that overrides only its name, Nodes.ACTIVITY_NOTIFICATION_FULL_PAGE; the
 * rest comes from ActivityNode.
 */
package io.ralbetia.padamvx.utils.views.inappbanner

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * A notification on a full page: a plain page that shows its title.
 */
class NotificationFullPageActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_NOTIFICATION_FULL_PAGE
}
