/*
 * setup must run first, because defaultServer is lateinit and currentServer falls back to it.
 * Setting currentServer keeps storage in step: choosing the default removes the stored choice, and
 * any other server is stored. setup resets the in-memory choice, so a stored server takes effect
 * only after loadStoredServer. Servers are matched by name throughout.
 */
package io.ralbetia.services

import android.content.Context
import io.ralbetia.R
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.frontend.server.PCustomServer
import io.ralbetia.models.frontend.server.PServer

/**
 * The servers the app can use and the one it talks to now ([currentServer]): every API call reads
 * its address at send time. The app starts on the default server; a chosen server is kept and can
 * be loaded again with [loadStoredServer].
 */
class PServerService {
    lateinit var defaultServer: PServer
        private set
    var storage: PServerStorage? = null
        private set
    /**
     * Null means the default server is in use.
     */
    private var current: PServer? = null

    var currentServer: PServer
        get() = current ?: defaultServer
        set(value) {
            current = value
            // An identity check: a separate object with the default's name and URL is stored
            // instead of clearing the stored choice.
            if (value === defaultServer) storage?.removeCurrentServer() else storage?.storeCurrentServer(value)
        }

    /**
     * The default server first, then the ones the user added.
     */
    val servers: List<PServer>
        get() = listOf(defaultServer) + (storage?.servers ?: listOf())

    internal fun setup(context: Context) {
        defaultServer = PServer(context.getString(R.string.default_server_name), context.getString(R.string.default_server_url))
        // Null when preferences are unavailable; then choices are not kept, and servers lists only
        // the default.
        storage = Ralbetia.preferences()?.let { PServerStorage(it) }
        current = null
    }

    fun set(server: PServer) {
        currentServer = server
    }

    fun setDefaultClient() {
        currentServer = defaultServer
    }

    fun getStoredServer(): PServer? = storage?.currentServer

    fun loadStoredServer() {
        // When nothing is stored, the current server is left unchanged.
        getStoredServer()?.let { currentServer = it }
    }

    /**
     * Takes the first match by name, and the default comes first, so it wins over a custom server
     * with the same name.
     */
    fun getServer(id: String): PServer? = servers.firstOrNull { it.name == id }

    /**
     * Compares names only, so a server with the same name but a different URL still counts as
     * existing.
     */
    fun isExisting(server: PCustomServer): Boolean = servers.any { it.name == server.name }
}
