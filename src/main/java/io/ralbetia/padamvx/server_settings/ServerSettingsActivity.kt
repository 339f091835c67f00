/*
 * Shows the servers held by Ralbetia.serverService and lets the user filter them, switch the
 * current one, and add, edit or delete custom servers. onCreate builds every view once through
 * initView; after that, each change goes through a dialog. Confirmed adds, edits and deletes write
 * to serverService.storage, then hand the adapter the fresh servers list and redraw the count
 * subtitle. A confirmed switch sets serverService.currentServer and reloads the app on it. The
 * search listener uses serverAdapter, which is set later in initView, but the listener only runs
 * once the user types.
 */
package io.ralbetia.padamvx.server_settings

import android.graphics.Color
import android.os.Bundle
import android.util.Patterns
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import io.ralbetia.core.Ralbetia
import io.ralbetia.models.frontend.server.PCustomServer
import io.ralbetia.models.frontend.server.PServer
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.reloadAppWithNewServer
import io.ralbetia.utils.Toolbox

class ServerSettingsActivity : ActivityNode(), ServerActionsDelegate {
    /**
     * Assigned only in initServersRecyclerView; any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serverAdapter: ServerSettingsAdapter
    override val name = "Activity_SERVER_SETTINGS"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_settings)
        initView()
    }

    private fun initView() {
        initServersNumberSubtitle()
        initSearchView()
        initCurrentServerTitle()
        initServersRecyclerView()

        manageOnClickAddButton()
    }

    /**
     * Public because it is called again after every add, edit or delete; for example, 3 servers
     * give "3 servers". supportActionBar!! throws if the layout has no action bar.
     */
    fun initServersNumberSubtitle(){
        if(Ralbetia.serverService.servers.isEmpty())
            supportActionBar!!.subtitle = "There is no servers"
        else supportActionBar!!.subtitle = "${Ralbetia.serverService.servers.size} servers"
    }

    private fun initSearchView() {
        initSearchViewIcons()

        findViewById<SearchView>(R.id.servers_searchview).setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Returning false leaves the submit to SearchView's default handling, since filtering
            // already happens on each keystroke.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Each change re-filters the adapter's list, and a null text is passed on as it
                // is.
                serverAdapter.filter.filter(newText)
                return false
            }
        })
    }

    private fun initSearchViewIcons() {
        // Reaches into the SearchView's own child views by their ids so that its icons and text
        // show white.
        findViewById<SearchView>(R.id.servers_searchview).findViewById<ImageView>(R.id.search_mag_icon).setColorFilter(Color.WHITE)
        findViewById<SearchView>(R.id.servers_searchview).findViewById<ImageView>(R.id.search_close_btn).setColorFilter(Color.WHITE)
        findViewById<SearchView>(R.id.servers_searchview).findViewById<TextView>(R.id.search_src_text).setTextColor(Color.WHITE)

    }

    private fun initCurrentServerTitle() {
        // Called again after a switch, so it always shows the server set last.
        findViewById<TextView>(R.id.tv_current_server).text = "Current server : ${Ralbetia.serverService.currentServer.URL}"
    }

    private fun initServersRecyclerView() {
        serverAdapter = ServerSettingsAdapter(this, this, Ralbetia.serverService.servers)

        // Clears any views already in the RecyclerView before the layout manager and the new
        // adapter are set.
        findViewById<RecyclerView>(R.id.recycler_server_settings).removeAllViews()
        findViewById<RecyclerView>(R.id.recycler_server_settings).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_server_settings).adapter = serverAdapter
    }

    private fun manageOnClickAddButton() {
        findViewById<FloatingActionButton>(R.id.fab_server_settings_add).setOnClickListener {
            showAddServerDialog()
        }
    }

    override fun onClickSwitchOnServer(serverToSet: PServer) {
        Toolbox.showSimpleCustomDialog(this,
                "Switch on ${serverToSet.URL} ?",
                positiveText = getString(R.string.ACTION_YES),
                negativetext = getString(R.string.ACTION_NO)) {
            // The server switches only after the user confirms; the title is then redrawn to show
            // it, and the app reloads on it.
            Ralbetia.serverService.currentServer = serverToSet
            initCurrentServerTitle()
            reloadAppWithNewServer()
        }

    }

    override fun onClickDeleteServer(serverToDelete: PCustomServer) {
        Toolbox.showSimpleCustomDialog(this,
                "Are you sure you want to delete ${serverToDelete.name} ?",
                positiveText = getString(R.string.ACTION_YES),
                negativetext = getString(R.string.ACTION_NO)) {
            // If storage is null, nothing is removed, but the list and subtitle are still
            // refreshed from servers.
            Ralbetia.serverService.storage?.remove(serverToDelete)
            serverAdapter.updateServerList(Ralbetia.serverService.servers)
            initServersNumberSubtitle()
        }
    }

    override fun onClickEditServer(serverToEdit: PCustomServer) {
        showAddServerDialog(serverToEdit)
    }

    /**
     * Serves both cases: a null serverToEdit means add, and a non-null one means edit with the
     * fields filled in.
     */
    private fun showAddServerDialog(serverToEdit : PCustomServer? = null) {
        val buttonText = if(serverToEdit != null) "Edit" else "Add"

        // The positive button is given a null listener and its click is handled after show()
        // instead, so a failed check does not close the dialog.
        val serverDialog = AlertDialog.Builder(this)
                .setView(R.layout.dialog_add_server)
                .setPositiveButton(buttonText, null)
                .setNegativeButton("Cancel", null)
                .show()
        val button = serverDialog.getButton(AlertDialog.BUTTON_POSITIVE)

        serverDialog.findViewById<TextView>(R.id.tv_server_name_title)!!.text = "Server name"
        serverDialog.findViewById<TextView>(R.id.tv_server_url_title)!!.text = "Server URL"

        if(serverToEdit != null){
            serverDialog.findViewById<EditText>(R.id.editText_server_name)!!.setText(serverToEdit.name)
            serverDialog.findViewById<EditText>(R.id.editText_server_url)!!.setText(serverToEdit.url)
        }
        else {
            serverDialog.findViewById<EditText>(R.id.editText_server_name)!!.hint = "ex : Toto"
            serverDialog.findViewById<EditText>(R.id.editText_server_url)!!.setText("https://")
        }

        // The listener replaces the dialog's own click handling, so only addOrEditServer decides
        // when the dialog closes.
        button.setOnClickListener {
            addOrEditServer(serverToEdit, serverDialog)
        }
    }

    private fun addOrEditServer(serverToEdit : PCustomServer?, addOrEditDialog: AlertDialog) {
        val serverName = addOrEditDialog.findViewById<EditText>(R.id.editText_server_name)!!.text.toString()
        val serverUrl = addOrEditDialog.findViewById<EditText>(R.id.editText_server_url)!!.text.toString()

        // The checks run in order and only the first failure is marked: an empty name, then a URL
        // that Patterns.WEB_URL rejects, then the duplicate check.
        if (serverName.isEmpty()) addOrEditDialog.findViewById<EditText>(R.id.editText_server_name)!!.error = "You need to enter a server name !"
        else if (!Patterns.WEB_URL.matcher(serverUrl).matches()) addOrEditDialog.findViewById<EditText>(R.id.editText_server_url)!!.error = "This is not a valid web URL"
        else {
            val server = PCustomServer(serverName, serverUrl)

            // The isExisting check is skipped only when an edit keeps its name; for example,
            // editing "Home" and keeping "Home" passes. For a new server, serverToEdit?.name is
            // null, so the check always runs.
            if (serverToEdit?.name != server.name && Ralbetia.serverService.isExisting(server)) addOrEditDialog.findViewById<EditText>(R.id.editText_server_name)!!.error = "A server named $serverName already exist."
            else {
                // An edit removes the old entry before storing the new one, so a renamed server
                // does not stay under its old name.
                if(serverToEdit != null) Ralbetia.serverService.storage?.remove(serverToEdit)
                Ralbetia.serverService.storage?.store(server)
                serverAdapter.updateServerList(Ralbetia.serverService.servers)
                initServersNumberSubtitle()
                // The dialog closes only after a successful store.
                addOrEditDialog.dismiss()
            }
        }
    }
}
