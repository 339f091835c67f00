/*
 * Callbacks for switching to, deleting or editing a server; only the last two take a
 * PCustomServer.
 */
package io.ralbetia.padamvx.server_settings

import io.ralbetia.models.frontend.server.PCustomServer
import io.ralbetia.models.frontend.server.PServer

interface ServerActionsDelegate {
    fun onClickSwitchOnServer(serverToSet: PServer)
    fun onClickDeleteServer(serverToDelete: PCustomServer)
    fun onClickEditServer(serverToEdit: PCustomServer)
}
