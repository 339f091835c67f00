/*
 * Keeps both values as JSON strings in preferences and parses them again on every read, so each
 * access to servers builds fresh PCustomServer objects. store and remove each read the whole list,
 * change it and write it all back, using the name as the key. Writes use apply, which is visible
 * to the next read at once even before it reaches disk.
 */
package io.ralbetia.services

import android.content.SharedPreferences
import io.ralbetia.models.frontend.server.PCustomServer
import io.ralbetia.models.frontend.server.PServer
import org.json.JSONArray
import org.json.JSONObject

/**
 * The servers the user added, and the server last chosen, kept in the app's preferences.
 */
class PServerStorage(private val preferences: SharedPreferences) {

    val servers: List<PCustomServer>
        get() {
            // A missing key reads as an empty list.
            val array = JSONArray(preferences.getString(KEY_SERVERS, null) ?: "[]")
            return (0 until array.length()).map { PCustomServer(array.getJSONObject(it)) }
        }

    /**
     * Always read back as a PCustomServer, whatever kind of server was stored.
     */
    val currentServer: PServer?
        get() = preferences.getString(KEY_CURRENT_SERVER, null)?.let { PCustomServer(JSONObject(it)) }

    /**
     * Adds [server], in place of a stored one of the same name.
     */
    fun store(server: PServer) {
        // For example, storing A with url2 over the list [A with url1, B] gives [B, A with url2]:
        // the replaced server moves to the end.
        save(servers.filter { it.name != server.name } + PCustomServer(server.name, server.URL))
    }

    fun remove(server: PCustomServer) {
        // Drops every entry with that name; the stored current server is kept under its own key
        // and is not touched here.
        save(servers.filter { it.name != server.name })
    }

    fun storeCurrentServer(server: PServer) {
        preferences.edit().putString(KEY_CURRENT_SERVER, server.json.toString()).apply()
    }

    fun removeCurrentServer() {
        preferences.edit().remove(KEY_CURRENT_SERVER).apply()
    }

    private fun save(servers: List<PServer>) {
        preferences.edit().putString(KEY_SERVERS, JSONArray(servers.map { it.json }).toString()).apply()
    }

    companion object {
        private const val KEY_SERVERS = "custom_servers"
        private const val KEY_CURRENT_SERVER = "current_server"
    }
}
