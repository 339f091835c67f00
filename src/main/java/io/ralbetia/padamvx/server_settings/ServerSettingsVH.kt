/*
 * Binds one PServer into an item view and forwards taps to ServerActionsDelegate. A tap on the row
 * works for any server; edit and delete work only for a PCustomServer.
 */
package io.ralbetia.padamvx.server_settings

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.models.frontend.server.PCustomServer
import io.ralbetia.models.frontend.server.PServer
import io.ralbetia.padamvx.R

/**
 * A server row: a tap asks to switch on it; edit and delete show only for the servers the user added.
 */
class ServerSettingsVH(
    private val containerView: View,
    private val delegate: ServerActionsDelegate) : RecyclerView.ViewHolder(containerView) {

    fun bindView(server: PServer) {
        containerView.findViewById<TextView>(R.id.tv_server_name).text = server.name
        containerView.findViewById<TextView>(R.id.tv_server_url).text = server.URL
        containerView.setOnClickListener { delegate.onClickSwitchOnServer(server) }

        val edit = containerView.findViewById<View>(R.id.btn_server_edit)
        val delete = containerView.findViewById<View>(R.id.btn_server_delete)
        // Set on every bind, both ways, because a recycled row may still show the buttons from an
        // earlier custom server.
        val visibility = if (server is PCustomServer) View.VISIBLE else View.GONE
        edit.visibility = visibility
        delete.visibility = visibility
        // Listeners are attached only here; a row rebound to a plain server keeps older listeners,
        // but its buttons are GONE and cannot be tapped.
        if (server is PCustomServer) {
            edit.setOnClickListener { delegate.onClickEditServer(server) }
            delete.setOnClickListener { delegate.onClickDeleteServer(server) }
        }
    }
}
