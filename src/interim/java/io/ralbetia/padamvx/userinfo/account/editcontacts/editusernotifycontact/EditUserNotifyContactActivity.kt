package io.ralbetia.padamvx.userinfo.account.editcontacts.editusernotifycontact

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for src/main/java/io/ralbetia/padamvx/userinfo/account/editcontacts/editusernotifycontact/EditUserNotifyContactActivity.kt:
 * a plain page with its title, until its issue brings it into the build.
 */
class EditUserNotifyContactActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_EDIT_USER_NOTIFY_CONTACT
}
