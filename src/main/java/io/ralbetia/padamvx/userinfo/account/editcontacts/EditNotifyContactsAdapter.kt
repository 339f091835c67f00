/*
 * Supplies a RecyclerView with one row per third-party contact. It inflates item_notify_contact
 * for each holder and gives every NotifyContactVH the same delegate, so taps on any row's menu
 * reach the owner.
 */
package io.ralbetia.padamvx.userinfo.account.editcontacts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.models.backend.PThirdPartyContact
import io.ralbetia.padamvx.R
import java.util.ArrayList

class EditNotifyContactsAdapter(
    private val context: Context,
    private val notifyContactList: ArrayList<PThirdPartyContact>,
    private val listener: NotifyContactDelegate) : RecyclerView.Adapter<NotifyContactVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotifyContactVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_notify_contact, parent, false)
        return NotifyContactVH(view, listener)
    }

    override fun onBindViewHolder(holder: NotifyContactVH, position: Int) {
        val notifyContact = notifyContactList[position]

        // The adapter position is passed as the contact's count ID. The holder forwards it
        // unchanged, and EditUserContactActivity adds one to it.
        holder.bindView(notifyContact, position)
    }

    override fun getItemCount(): Int {
        return notifyContactList.size
    }
}
