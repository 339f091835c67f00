/*
 * Keeps the full server list and the subset on screen; rows are bound only from that subset. The
 * filter computes the subset for a search text and, on publishing it, remembers the text.
 * updateServerList applies the remembered text to a new list, so an active search stays in force
 * across a refresh.
 */
package io.ralbetia.padamvx.server_settings

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.models.frontend.server.PServer
import io.ralbetia.padamvx.R

/**
 * The servers of the server settings; the filter keeps those whose name or URL contains the search
 * text, and a new list keeps the last search text.
 */
class ServerSettingsAdapter(
    private val context: Context,
    private val delegate: ServerActionsDelegate,
    private var servers: List<PServer>) : RecyclerView.Adapter<ServerSettingsVH>(), Filterable {

    /**
     * Null or blank means no filtering; it changes only when filter results are published.
     */
    private var searchText: CharSequence? = null
    private var shownServers: List<PServer> = servers

    fun updateServerList(servers: List<PServer>) {
        this.servers = servers
        shownServers = matching(servers, searchText)
        notifyDataSetChanged()
    }

    /**
     * Matches a case-insensitive substring of name or URL: text "dev" keeps a server whose URL
     * contains "DEV". Blank text returns the given list itself, unfiltered.
     */
    private fun matching(servers: List<PServer>, text: CharSequence?): List<PServer> =
        if (text.isNullOrBlank()) servers
        else servers.filter { it.name.contains(text, true) || it.URL.contains(text, true) }

    override fun getFilter(): Filter = object : Filter() {
        // Android runs this on the filter's worker thread against servers as they are then;
        // publishResults later runs on the UI thread.
        override fun performFiltering(constraint: CharSequence?) =
            FilterResults().apply { values = matching(servers, constraint) }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            searchText = constraint
            shownServers = results.values as List<PServer>
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerSettingsVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_server_settings, parent, false)
        return ServerSettingsVH(view, delegate)
    }

    override fun onBindViewHolder(holder: ServerSettingsVH, position: Int) {
        holder.bindView(shownServers[position])
    }

    override fun getItemCount(): Int {
        return shownServers.size
    }
}
