/*
 * Callback a row uses to report a kebab menu choice for its contact.
 */
package io.ralbetia.padamvx.userinfo.account.editcontacts

import io.ralbetia.models.backend.PThirdPartyContact

interface NotifyContactDelegate {
    fun onClickKebabMenu(actionId : Int, notifyContact : PThirdPartyContact, notifyContactCountID : Int)
}
