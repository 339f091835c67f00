/*
 * Shows the user's notify contacts, loaded from Ralbetia.api and listed through
 * EditNotifyContactsAdapter, and offers add, edit and delete. Each fetch ends by rebuilding both
 * the list adapter and the add-contact button from mNotifyContactList, whether or not the fetch
 * succeeded. Row kebab taps come back through NotifyContactDelegate. Edit and add both navigate to
 * editUserNotifyContactPage with the same four argument keys. Delete asks for confirmation, calls
 * the API, then reloads the list while keeping the same loading dialog open.
 */
package io.ralbetia.padamvx.userinfo.account.editcontacts

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PThirdPartyContact
import io.ralbetia.ralbetia_android_design_system_module.pui.tooltip.information.PUIToolTipInformation
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewTitle
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage
import io.ralbetia.ralbetia_android_design_system_module.puiutils.PUIKitToolbox
import io.ralbetia.padamvx.App
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.navigation.navigateTo
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.getNotifyContacts
import io.ralbetia.utils.remove
import io.ralbetia.utils.show
import java.util.HashMap

class EditUserContactActivity : ActivityNode (), NotifyContactDelegate{

    /**
     * Replaced, not mutated, on each successful fetch. A failed fetch leaves the previous list in
     * place, and the views are rebuilt from it.
     */
    private var mNotifyContactList = arrayListOf<PThirdPartyContact>()

    /**
     * These keys are used both for editing an existing contact and for adding a new one, so both
     * navigation maps carry the same four keys.
     */
    companion object {
        private const val EXTRA_USER_NOTIFY_CONTACT_COUNT_ID = "extra-notify-contact-count-id"
        private const val EXTRA_USER_NOTIFY_CONTACT_EMAIL = "extra-notify-contact-email"
        private const val EXTRA_USER_NOTIFY_CONTACT_NAME = "extra-notify-contact-name"
        private const val EXTRA_USER_NOTIFY_CONTACT_UUID = "extra-notify-contact-uuid"
    }


    override val name: String = "Activity_EDIT_USER_CONTACT"

    override fun onClickKebabMenu(
        actionId: Int,
        notifyContact: PThirdPartyContact,
        notifyContactCountID : Int
    ) {
        when(actionId) {
            R.id.menu_delete ->  {
                showConfirmDeleteNotifyContact(notifyContact)
            }
            R.id.menu_edit -> {
                // The row position is zero-based, so the first row is sent as contact 1 and the
                // second as 2. This matches the size + 1 numbering given to a new contact.
                editNotifyContact(notifyContact, notifyContactCountID + 1)
            }
        }
    }

    /**
     * Packs the contact's email, name and UUID, together with its one-based count ID, into the
     * navigation arguments.
     */
    private fun editNotifyContact(notifyContact: PThirdPartyContact, notifyContactCountId: Int) {
        val args: HashMap<String, Any> = HashMap()

        args[EXTRA_USER_NOTIFY_CONTACT_COUNT_ID] = notifyContactCountId
        args[EXTRA_USER_NOTIFY_CONTACT_EMAIL] = notifyContact.email
        args[EXTRA_USER_NOTIFY_CONTACT_NAME] = notifyContact.name
        args[EXTRA_USER_NOTIFY_CONTACT_UUID] = notifyContact.contactUUID

        navigateTo(Nodes.editUserNotifyContactPage, args)
    }

    private fun showConfirmDeleteNotifyContact(notifyContact: PThirdPartyContact) {
        val title = getString(R.string.LABEL_DELETE_CONTACT)
        val message =  getString(R.string.TEXT_DELETE_CONTACT)
        val okLabel = getString(R.string.ACTION_DELETE)
        val cancelLabel = getString(R.string.ACTION_CANCEL)
        // Deletion runs only from the dialog's trailing lambda, so nothing is sent to the API
        // until that callback fires.
        Toolbox.showSimpleCustomDialog(this, message, title, okLabel, cancelLabel) {
            deleteNotifyContact(notifyContact)
        }
    }

    /**
     * On success the loading dialog is left open and handed to retrieveContactsList, which
     * dismisses it when the reload ends, so one spinner covers both requests. On failure the
     * dialog is dismissed here and the list is not reloaded.
     */
    private fun deleteNotifyContact(notifyContact : PThirdPartyContact) {
        val loading = Toolbox.showLoadingDialog(this)
        Ralbetia.api.deleteCustomerContact(
            notifyContact.contactUUID,
            success = {
                PUIKitToolbox.showSuccessTempDialog(this, getString(R.string.FLOW_HELPER_DELETE_CONTACT_SUCCESS))
                retrieveContactsList(loading)
            },
            failure = { error, code ->
                loading.dismiss()
                Toolbox.showErrorDialog(this, error, null, null, getString(R.string.ACTION_OK))
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_contact)
        initView()
    }

    private fun initView() {
        initEditContactTitle()
        initEditNotifyContactTitle()
        initEditNotifyContactTooltip()
        retrieveContactsList()
    }

    override fun onResume() {
        retrieveContactsList()
        super.onResume()
    }

    private fun retrieveContactsList(previousloading: AlertDialog? = null) {
        // Reuses a dialog passed in by deleteNotifyContact; otherwise shows a new one. Both
        // callbacks dismiss it before rebuilding the views.
        val loading = previousloading?: Toolbox.showLoadingDialog(this)
        Ralbetia.api.getAllCustomerContacts(
            success = {
                loading.dismiss()
                mNotifyContactList = getNotifyContacts(it)
                initBlockNotifyContact()
                initButtonAddNotifyContact()
            },
            failure = {error, code ->
                loading.dismiss()
                Toolbox.showErrorDialog(this, error, null, null, getString(R.string.ACTION_OK))
                initBlockNotifyContact()
                initButtonAddNotifyContact()
            }
        )
    }

    private fun initEditContactTitle() {
        val textViewTitle = findViewById<PUITextviewTitlePage>(R.id.tv_user_contact_title)
        textViewTitle.setText(getString(R.string.PAGE_TITLE_THIRD_PARTY_CONTACTS))
    }

    private fun initEditNotifyContactTitle() {
        val textViewTitle = findViewById<PUITextviewTitle>(R.id.tv_user_notify_contact_title)
        textViewTitle.setText(getString(R.string.LABEL_NOTIFY_CONTACTS))
    }

    private fun initEditNotifyContactTooltip() {
        val toolTip = findViewById<PUIToolTipInformation>(R.id.tv_user_notify_contact_tooltip)
        toolTip.initToolTipText(App.appContext.getString(R.string.TEXT_INFORMATION_NOTIFY_CONTACT))
    }

    /**
     * Each call attaches a new adapter over the current list object. This is needed because a
     * fetch swaps in a new list that the old adapter does not reference.
     */
    fun initBlockNotifyContact() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_notify_contact)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = EditNotifyContactsAdapter(this, mNotifyContactList, this)
    }

    fun initButtonAddNotifyContact() {
        // With two or more contacts the add-button container gets remove(); with zero or one it
        // gets show().
        if(mNotifyContactList.size >= 2) {
            val containerView = findViewById<ConstraintLayout>(R.id.button_notify_contact)
            containerView.remove()
        } else {
            val containerView = findViewById<ConstraintLayout>(R.id.button_notify_contact)
            containerView.show()
        }

        //Init add contact title
        val tvTitle = findViewById<TextView>(R.id.tv_item_add_contact_title)
        tvTitle.setText(getString(R.string.ACTION_ADD_CONTACT))

        // The next count ID for a new contact; for example, one existing contact gives 2. It is
        // used both in the formatted LABEL_CONTACT_X name and as the count ID argument.
        val defaultID = mNotifyContactList.size + 1

        //Init add contact onClick
        val containerView = findViewById<ConstraintLayout>(R.id.button_notify_contact)
        // The listener captures defaultID when it is set. Because this runs after every fetch, the
        // replacement listener carries the count from the latest list.
        containerView.setOnClickListener {
            val args: HashMap<String, Any> = HashMap()

            args[EXTRA_USER_NOTIFY_CONTACT_EMAIL] = getString(R.string.PLACEHOLDER_EMAIL)
            args[EXTRA_USER_NOTIFY_CONTACT_NAME] = String.format(
                getString(R.string.LABEL_CONTACT_X), defaultID)
            args[EXTRA_USER_NOTIFY_CONTACT_UUID] = ""
            args[EXTRA_USER_NOTIFY_CONTACT_COUNT_ID] = defaultID

            navigateTo(Nodes.editUserNotifyContactPage, args)
        }
    }
}
