/*
 * Tests the notify-contact list and its editor, each test after logInAs. Contacts are created and
 * read back through Ralbetia.api with call, while the screen's rows are read as lists of texts
 * after rows lays out the recycler. The add and edit flows take the intent the list started, open
 * it as a separate editor activity, then pause and resume the list controller before waiting for
 * its rows again. The add button is hidden while two contacts exist and shown again once one is
 * left.
 */
package io.ralbetia.padamvx.userinfo.account.editcontacts

import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import io.ralbetia.BackendTest
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PThirdPartyContact
import io.ralbetia.models.backend.PThirdPartyContact.NotifyContactSubscriptionStatus
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.userinfo.account.editcontacts.editusernotifycontact.EditUserNotifyContactActivity
import io.ralbetia.padamvx.userinfo.account.fields
import io.ralbetia.padamvx.userinfo.account.launch
import io.ralbetia.padamvx.userinfo.account.nextStarted
import io.ralbetia.padamvx.userinfo.account.open
import io.ralbetia.padamvx.userinfo.account.rows
import io.ralbetia.padamvx.userinfo.account.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@Suppress("UNCHECKED_CAST")
class EditUserContactActivityTest : BackendTest() {
    /**
     * The activity class is taken from the navigation node with an unchecked cast, so the test
     * opens whatever class that node names.
     */
    private val listClass = Nodes.editUserContactPage.activityClass as Class<EditUserContactActivity>

    /**
     * Creates a contact whose email has the lower-cased name as its local part, so Ann gets ann at
     * the example domain.
     */
    private fun add(name: String, status: NotifyContactSubscriptionStatus? = null) = call<PThirdPartyContact> { ok, ko ->
        Ralbetia.api.createCustomerContact(name, "${name.lowercase()}@example.com", null, null, true, status, ok, ko) }.getOrThrow()

    private fun stored() = call<List<PThirdPartyContact>> { ok, ko -> Ralbetia.api.getAllCustomerContacts(ok, ko) }.getOrThrow()

    private fun EditUserContactActivity.contacts() = rows(R.id.recycler_notify_contact).map { texts(it) }

    private fun EditUserContactActivity.addButton() = findViewById<View>(R.id.button_notify_contact)

    /** Picks [item] in the menu of the contact at [row]. */
    private fun EditUserContactActivity.pick(row: Int, item: Int) {
        // The kebab button shows a popup; the shadow then calls its click listener directly with
        // the chosen item.
        rows(R.id.recycler_notify_contact)[row].findViewById<View>(R.id.tv_kebab_menu).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }

    @Test
    fun listsTheContactsAndDeletesOneOnceConfirmed() {
        logInAs()
        add("Ann", NotifyContactSubscriptionStatus.INFORMED)
        add("Bob", NotifyContactSubscriptionStatus.INTERRUPTED)
        val screen = open(listClass)
        awaitUntil { screen.contacts().size == 2 }
        // A contact with INFORMED status is shown as Notified, and one with INTERRUPTED as
        // Interrupted.
        assertTrue(screen.contacts()[0].containsAll(listOf("Ann", "ann@example.com", "Notified")))
        assertTrue(screen.contacts()[1].containsAll(listOf("Bob", "bob@example.com", "Interrupted")))
        assertEquals(View.GONE, screen.addButton().visibility)

        screen.pick(1, R.id.menu_delete)
        // Nothing is deleted until the confirmation dialog's positive button is pressed.
        assertEquals(2, stored().size)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitUntil { screen.contacts().size == 1 }
        assertEquals(listOf("Ann"), stored().map { it.name })
        assertEquals(View.VISIBLE, screen.addButton().visibility)
    }

    @Test
    fun addsAndEditsAContactOnceItsFormIsRight() {
        logInAs()
        // launch keeps the controller so the list can be paused and resumed later.
        val list = launch(listClass)
        // The add-contact title is filled once the list has loaded, which is when the add button
        // is pressed.
        awaitUntil { list.get().findViewById<android.widget.TextView>(R.id.tv_item_add_contact_title).text.isNotEmpty() }
        list.get().addButton().performClick()
        val adding = nextStarted()
        assertEquals(EditUserNotifyContactActivity::class.java.name, adding.component!!.className)
        var editor = open(EditUserNotifyContactActivity::class.java, adding)
        var button = editor.findViewById<Button>(R.id.btn_user_edit_notify_contact_validate)
        // Each form recycler holds one EditText, and destructuring takes the first.
        val (name) = editor.fields(R.id.recyclerView_user_edit_notify_contact_name_form)
        val (email) = editor.fields(R.id.recyclerView_user_edit_notify_contact_email_form)
        assertEquals(editor.getString(R.string.TITLE_ADD_CONTACT), editor.title)
        // A new contact's name field is prefilled as Contact 1, yet the button starts disabled.
        assertEquals("Contact 1", name.text.toString())
        assertFalse(button.isEnabled)
        // An email without an at sign keeps the button disabled, and clicking it anyway reports
        // empty fields.
        email.setText("ann.example.com")
        assertFalse(button.isEnabled)
        button.performClick()
        assertEquals(editor.getString(R.string.FLOW_HELPER_FAILURE_EMPTY_FIELDS), errorShown())
        // Clearing the name disables the button again even with a valid email, so both fields must
        // be right.
        email.setText("ann@example.com"); name.setText("")
        assertFalse(button.isEnabled)
        name.setText("Ann")
        assertTrue(button.isEnabled)
        button.performClick()
        awaitUntil { editor.isFinishing }
        // The list is paused and resumed before its rows are waited on again.
        list.pause().resume()
        awaitUntil { list.get().contacts().size == 1 }
        assertTrue(list.get().contacts()[0].containsAll(listOf("Ann", "ann@example.com")))

        list.get().pick(0, R.id.menu_edit)
        // The edit menu item starts the same editor, now titled for modifying and prefilled with
        // the contact's name.
        editor = open(EditUserNotifyContactActivity::class.java, nextStarted())
        assertEquals(editor.getString(R.string.TITLE_MODIFY_CONTACT), editor.title)
        val (newName) = editor.fields(R.id.recyclerView_user_edit_notify_contact_name_form)
        assertEquals("Ann", newName.text.toString())
        newName.setText("Annie")
        editor.findViewById<Button>(R.id.btn_user_edit_notify_contact_validate).performClick()
        awaitUntil { editor.isFinishing }
        list.pause().resume()
        awaitUntil { list.get().contacts().firstOrNull()?.contains("Annie") == true }
        // The rename keeps the email and leaves a single stored contact.
        assertEquals(listOf("Annie" to "ann@example.com"), stored().map { it.name to it.email })
    }
}
