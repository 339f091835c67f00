package io.ralbetia.padamvx.userinfo.account.editpassword

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for src/main/java/io/ralbetia/padamvx/userinfo/account/editpassword/EditUserPasswordActivity.kt:
 * a plain page with its title, until its issue brings it into the build.
 */
class EditUserPasswordActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_EDIT_USER_PASSWORD
}
