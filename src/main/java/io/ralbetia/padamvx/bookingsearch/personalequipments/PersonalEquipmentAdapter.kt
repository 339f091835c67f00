/*
 * Turns the shared equipment list into one row per item and forwards the activity's plus or minus
 * listener to each view holder. The adapter holds the caller's list rather than its own copy, so
 * changes the activity makes followed by notifyDataSetChanged show up on rebind.
 */
package io.ralbetia.padamvx.bookingsearch.personalequipments

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.models.backend.PPersonalEquipmentType
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.utils.views.plusorminusview.PlusOrMinusDelegate

class PersonalEquipmentAdapter(
    private val context: Context,
    private val mPersonalEquipmentList: List<PPersonalEquipmentType>,
    private val listener: PlusOrMinusDelegate
) : RecyclerView.Adapter<PersonalEquipmentItemVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonalEquipmentItemVH {
        val v = LayoutInflater.from(context).inflate(R.layout.item_personal_equipment, parent, false)
        return PersonalEquipmentItemVH(
            v,
            context,
            listener
        )
    }

    override fun getItemCount(): Int {
        return mPersonalEquipmentList.size
    }

    override fun onBindViewHolder(holder: PersonalEquipmentItemVH, position: Int) {
        // Binding by position reads the current state of the shared list each time a row is shown.
        holder.bindView(mPersonalEquipmentList[position])
    }
}
