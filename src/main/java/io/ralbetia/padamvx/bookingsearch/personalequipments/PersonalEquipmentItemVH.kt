/*
 * Fills one row with the equipment name and a fresh PlusOrMinusView. The view is bounded from 0 to
 * 99, starts at the item's requestedEquipment and is tagged with the item's name. That name comes
 * back to the delegate as viewType, and the activity uses it to find which item to update.
 */
package io.ralbetia.padamvx.bookingsearch.personalequipments

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.models.backend.PPersonalEquipmentType
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextViewSimpleBold
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.utils.views.plusorminusview.PlusOrMinusDelegate
import io.ralbetia.padamvx.utils.views.plusorminusview.PlusOrMinusView

class PersonalEquipmentItemVH(
    private val container: View,
    private val context: Context,
    private val listener: PlusOrMinusDelegate
) : RecyclerView.ViewHolder(container) {

    /**
     * These bounds are passed to the control as its minimum and maximum counts.
     */
    private var MIN_PERSONAL_EQUIPMENT = 0
    private val MAX_PERSONAL_EQUIPMENT = 99

    fun bindView(personalEquipment: PPersonalEquipmentType) {
        initEquipmentTitle(personalEquipment)
        initPlusOrMinusView(personalEquipment)
    }

    private fun initEquipmentTitle(personalEquipment: PPersonalEquipmentType) {
        container.findViewById<PUITextViewSimpleBold>(R.id.tv_personal_equipment_title).text = personalEquipment.name
    }

    /**
     * A new control is constructed on every bind over the same layout. This is how a recycled row
     * shows the count of the item now bound to it.
     */
    private fun initPlusOrMinusView(personalEquipment: PPersonalEquipmentType) {
        PlusOrMinusView(
            context,
            container.findViewById<LinearLayout>(R.id.view_plus_or_minus_personal_equipments),
            MIN_PERSONAL_EQUIPMENT,
            MAX_PERSONAL_EQUIPMENT,
            personalEquipment.requestedEquipment,
            personalEquipment.name,
            listener
        )
    }
}
