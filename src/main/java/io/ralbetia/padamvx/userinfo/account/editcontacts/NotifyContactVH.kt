/*
 * Fills one contact row with its name, email and notification status, and wires its kebab popup.
 * bindView runs every setter on each bind, and initKebabMenuOption builds a fresh PopupMenu and
 * click listener each time. A recycled holder therefore opens the menu for the contact it now
 * shows. Menu choices go to NotifyContactDelegate along with the contact and its row position.
 */
package io.ralbetia.padamvx.userinfo.account.editcontacts

import android.os.Build
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.models.backend.PThirdPartyContact
import io.ralbetia.ralbetia_android_design_system_module.pui.tooltip.neutral.PUIToolTipInfoStatus
import io.ralbetia.padamvx.App
import io.ralbetia.padamvx.R

class NotifyContactVH (
    private val containerView: View,
    private val listener : NotifyContactDelegate)
    : RecyclerView.ViewHolder(containerView) {

    private fun initNotifyContactName(name: String) {
        val tv = containerView.findViewById<TextView>(R.id.tv_contact_name)
        tv.text = name
    }

    private fun initNotifyContactEmail(email : String) {
        val tv = containerView.findViewById<TextView>(R.id.tv_contact_email)
        tv.text = email
    }

    /**
     * True shows SUCCESS with the notified label; false shows FAILURE with the interrupt label.
     * Both branches set both the status and the text, so a recycled row keeps none of its earlier
     * state.
     */
    private fun initNotifyContactIsNotified(isNotified : Boolean) {
        if(isNotified) {
            containerView.findViewById<PUIToolTipInfoStatus>(R.id.tt_notify_contact_status).setStatus(PUIToolTipInfoStatus.InformationStatus.SUCCESS)
            containerView.findViewById<PUIToolTipInfoStatus>(R.id.tt_notify_contact_status).initToolTipText(App.appContext.getString(R.string.LABEL_NOTIFY_CONTACT_NOTIFIED))
        } else {
            containerView.findViewById<PUIToolTipInfoStatus>(R.id.tt_notify_contact_status).setStatus(PUIToolTipInfoStatus.InformationStatus.FAILURE)
            containerView.findViewById<PUIToolTipInfoStatus>(R.id.tt_notify_contact_status).initToolTipText(App.appContext.getString(R.string.LABEL_NOTIFY_CONTACT_INTERRUPT))
        }
    }

    private fun initKebabMenuOption(notifyContact: PThirdPartyContact, notifyContactCountID : Int) {

        // Through this wrapper, the popup takes its theme from PUIPopupMarginStart, and it is
        // anchored on the kebab view.
        val contextWrapper = ContextThemeWrapper(containerView.context, R.style.PUIPopupMarginStart)
        val popup = PopupMenu(contextWrapper, containerView.findViewById<TextView>(R.id.tv_kebab_menu))
        // Icons in the framework popup (appcompat 1.3.1's has no setForceShowIcon) from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popup.setForceShowIcon(true)
        popup.menu.add(0, R.id.menu_edit, 0, R.string.ACTION_EDIT)
        // getItem indexes in add order, so index 0 is the edit item and index 1 is the delete
        // item. Adding the items in a different order would style the wrong one.
        popup.menu.getItem(0).setIcon(R.drawable.ralbetia_ic_action_edit)
        popup.menu.add(0, R.id.menu_delete, 1, R.string.ACTION_DELETE)
        val popupDelete : MenuItem = popup.menu.getItem(1)
        val deleteLabel = SpannableString(popupDelete.title)
        // The span runs from 0 to the title's length, so the whole delete label is drawn in the
        // error colour.
        deleteLabel.setSpan(ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.ralbetiaColor2Error)), 0, deleteLabel.length, 0)
        popupDelete.title = deleteLabel
        popupDelete.setIcon(R.drawable.ralbetia_ic_action_delete_red)

        popup.setOnMenuItemClickListener { item ->
            listener.onClickKebabMenu(item.itemId, notifyContact, notifyContactCountID)
            // Every item, edit or delete, is forwarded with its itemId, and the listener returns
            // false whatever the choice.
            false
        }

        containerView.findViewById<TextView>(R.id.tv_kebab_menu).setOnClickListener {
            popup.show()
        }
    }

    fun bindView(notifyContact: PThirdPartyContact, notifyContactCountID : Int) {
        initNotifyContactName(notifyContact.name)
        initNotifyContactEmail(notifyContact.email)
        // Only INFORMED counts as notified; every other subscription status shows the failure
        // state.
        initNotifyContactIsNotified(notifyContact.notifyContactSubscriptionStatus == PThirdPartyContact.NotifyContactSubscriptionStatus.INFORMED)
        initKebabMenuOption(notifyContact, notifyContactCountID)
    }
}
