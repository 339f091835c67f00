/*
 * Walks one server-settings screen through listing, search filtering, adding with validation,
 * editing, choosing the current server and deleting. A Staging server is stored before launch, so
 * the list holds the built-in default plus one custom entry. The local helpers re-read the
 * recycler after each change: rows waits until no layout is pending, and confirm presses the
 * newest dialog's positive button and then drains the main looper, so the result is applied before
 * the next assertion.
 */
package io.ralbetia.padamvx.server_settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.BackendTest
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.frontend.server.PCustomServer
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ServerSettingsActivityTest : BackendTest() {

    @Test
    fun listsFiltersAddsEditsSelectsAndDeletesServers() {
        val storage = Ralbetia.serverService.storage!!
        storage.store(PCustomServer("Staging", "https://staging.example"))
        val intent = Intent(RuntimeEnvironment.getApplication(), ServerSettingsActivity::class.java)
            .putExtra("extra-hashmap", HashMap<String, Any>())
        val activity = Robolectric.buildActivity(ServerSettingsActivity::class.java, intent).setup().visible().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_server_settings)
        fun rows(): List<View> {
            awaitUntil { !list.isLayoutRequested }
            return (0 until list.childCount).map { list.getChildAt(it) }
        }
        fun names() = rows().map { it.findViewById<TextView>(R.id.tv_server_name).text.toString() }
        fun row(name: String) = rows().first { it.findViewById<TextView>(R.id.tv_server_name).text == name }
        fun confirm(): AlertDialog = (ShadowDialog.getLatestDialog() as AlertDialog).also {
            it.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(listOf("Default server", "Staging"), names())
        // The default server's delete button is hidden.
        assertEquals(View.GONE, row("Default server").findViewById<View>(R.id.btn_server_delete).visibility)
        val search = activity.findViewById<SearchView>(R.id.servers_searchview)
        // The upper-case query STAG still matches Staging, so the filter ignores case; clearing
        // the query brings both rows back.
        search.setQuery("STAG", false)
        awaitUntil { names() == listOf("Staging") }
        search.setQuery("", false)
        awaitUntil { names().size == 2 }

        // add: an empty name, then a bad URL, are refused and keep the dialog open
        activity.findViewById<View>(R.id.fab_server_settings_add).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val name = dialog.findViewById<EditText>(R.id.editText_server_name)!!
        val url = dialog.findViewById<EditText>(R.id.editText_server_url)!!
        // Confirming with both fields empty puts an error on the name first.
        confirm()
        assertNotNull(name.error)
        name.setText("Local")
        url.setText("not a url")
        // With a name but a malformed URL, the error moves to the URL field and the dialog stays
        // open.
        confirm()
        assertNotNull(url.error)
        assertTrue(dialog.isShowing)
        url.setText("https://local.example")
        confirm()
        assertFalse(dialog.isShowing)
        // The new server is appended after the existing rows.
        assertEquals(listOf("Default server", "Staging", "Local"), names())

        // edit
        row("Local").findViewById<View>(R.id.btn_server_edit).performClick()
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("https://local.example", edit.findViewById<EditText>(R.id.editText_server_url)!!.text.toString())
        edit.findViewById<EditText>(R.id.editText_server_url)!!.setText("https://other.example")
        confirm()
        // The edit changes the stored URL of the existing Local entry rather than adding one;
        // single would fail if there were two.
        assertEquals("https://other.example", storage.servers.single { it.name == "Local" }.url)
        assertEquals("https://other.example", row("Local").findViewById<TextView>(R.id.tv_server_url).text)

        // select as current
        row("Local").performClick()
        // Tapping a row asks for confirmation before the server becomes the current one.
        confirm()
        assertEquals("https://other.example", Ralbetia.serverService.currentServer.URL)
        assertTrue(activity.findViewById<TextView>(R.id.tv_current_server).text.contains("https://other.example"))
        // The app reloads on the chosen server.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getBooleanExtra(Router.EXTRA_RELOADING_WITH_NEW_SERVER, false))
        // Choosing a server starts the reload and finishes this screen.
        assertTrue(activity.isFinishing)

        // delete
        row("Local").findViewById<View>(R.id.btn_server_delete).performClick()
        // Deleting Local leaves only Staging in storage; the default server is not held there but
        // is still listed.
        confirm()
        assertEquals(listOf("Staging"), storage.servers.map { it.name })
        assertEquals(listOf("Default server", "Staging"), names())
    }
}
