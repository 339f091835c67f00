package io.ralbetia.padamvx.userinfo.account.editfavorites

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Interim stand-in for the favorites screen (its parts are in userinfo/account/editfavorites):
 * a plain page with its title, until its issue brings it into the build.
 */
class EditUserFavoritesActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_EDIT_FAVORITE
}
