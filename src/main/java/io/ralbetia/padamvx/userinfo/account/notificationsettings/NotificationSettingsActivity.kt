/*
 * An ActivityNode page that overrides only its name, set to Nodes.ACTIVITY_NOTIFICATION_SETTINGS;
 * everything else is inherited from ActivityNode.
 */
package io.ralbetia.padamvx.userinfo.account.notificationsettings

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * The customer's notification settings: a plain page that shows its title.
 */
class NotificationSettingsActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_NOTIFICATION_SETTINGS
}
