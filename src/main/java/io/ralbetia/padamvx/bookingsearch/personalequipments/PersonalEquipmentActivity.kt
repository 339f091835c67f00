/*
 * Lets the user choose how many of each personal equipment type to bring on a booking search. On
 * create, the list from the booking search service's copyPersonalEquipment is stored and handed to
 * the adapter, which shares that same list object. Each row's plus or minus control calls back
 * into this activity, which writes the new count onto the matching list item and redraws every
 * row. Only the confirm button sends the edited list back through setPPersonalEquipments before
 * finishing, so leaving by the up or back navigation never sends the edits back.
 */
package io.ralbetia.padamvx.bookingsearch.personalequipments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PPersonalEquipmentType
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewLink
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.managers.PVXAnalyticsManager
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.utils.views.plusorminusview.PlusOrMinusDelegate
import io.ralbetia.utils.hide
import io.ralbetia.utils.show
import io.ralbetia.utils.stringTag

class PersonalEquipmentActivity :
    ActivityNode(),
    PlusOrMinusDelegate {

    override val name: String = "Activity_PERSONAL_EQUIPMENTS_SELECTION"

    private val SCREEN_NAME = PVXAnalyticsManager.Screen.PERSONAL_EQUIPMENTS.rawValue()

    private var mPersonalEquipmentList: List<PPersonalEquipmentType> = emptyList()
    private lateinit var personalEquipmentAdapter: PersonalEquipmentAdapter

    /**
     * ------------------------
     * PLUS OR MINUS DELEGATE
     * ------------------------
     */

    override fun onPlusClicked(newCurrentValue: Int, viewType: String, fieldTag: String) {
        updateEquipmentsCount(newCurrentValue, viewType, fieldTag)
    }

    override fun onMinusClicked(newCurrentValue: Int, viewType: String, fieldTag: String) {
        updateEquipmentsCount(newCurrentValue, viewType, fieldTag)
    }

    /**
     * Finds the item by its name, because each row passes the equipment name as viewType. With
     * duplicate names only the first match is changed, and with no match nothing changes, but the
     * list is still redrawn.
     */
    private fun updateEquipmentsCount(newCurrentValue: Int, viewType: String, fieldTag: String) {
        mPersonalEquipmentList.firstOrNull { it.name == viewType }?.apply {
            requestedEquipment = newCurrentValue
        }

        // A full redraw rebinds every row, so each control is rebuilt from the stored
        // requestedEquipment value.
        personalEquipmentAdapter.notifyDataSetChanged()
        manageOnClickButtonValidate()
    }

    /**
     * --------------
     * VIEW LIFECYCLE
     * --------------
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_personal_items)
        title = getString(R.string.TITLE_PERSONAL_ITEMS)
        // Throws if the theme provides no action bar, because of the non-null assertion.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        initView()
    }

    private fun initView() {
        initEquipmentViews()
        initEquipmentPolicy()
        manageOnClickButtonValidate()
    }

    private fun initEquipmentViews() {
        // This must run before the adapter is built, because the adapter keeps this exact list
        // reference; assigning a new list to the field later would not reach the adapter.
        mPersonalEquipmentList = Ralbetia.bookingSearchService.search.copyPersonalEquipment()

        findViewById<RecyclerView>(R.id.recyclerView_equipments).layoutManager = LinearLayoutManager(this)

        personalEquipmentAdapter = PersonalEquipmentAdapter(
            this,
            mPersonalEquipmentList,
            this
        )
        findViewById<RecyclerView>(R.id.recyclerView_equipments).adapter = personalEquipmentAdapter
    }

    private fun initEquipmentPolicy() {
        val equipmentPolicyUrl = ParametersManager.getServiceDesignDocumentationUrl()
        findViewById<PUITextviewLink>(R.id.tv_see_equipment_policy).text =
            getString(R.string.ACTION_INFORMATION_EQUIPMENT)
        // A null or empty URL hides the link, so a click handler is only attached when there is a
        // URL to open.
        if (equipmentPolicyUrl.isNullOrEmpty()) {
            hide(findViewById<PUITextviewLink>(R.id.tv_see_equipment_policy))
        } else {
            show(findViewById<PUITextviewLink>(R.id.tv_see_equipment_policy))
            manageEquipmentPolicySubTextClick(equipmentPolicyUrl)
        }
    }

    private fun manageEquipmentPolicySubTextClick(link: String) {

        findViewById<PUITextviewLink>(R.id.tv_see_equipment_policy).setOnClickListener {

            // Opens the URL in whichever app handles ACTION_VIEW; if no app can handle it,
            // startActivity throws ActivityNotFoundException.
            val i = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(link)
            )
            startActivity(i)
        }
    }

    private fun manageOnClickButtonValidate() {
        findViewById<PUIButtonPrimary>(R.id.button_validate).text = getString(R.string.ACTION_CONFIRM)
        findViewById<PUIButtonPrimary>(R.id.button_validate).setAllCaps(false)

        findViewById<PUIButtonPrimary>(R.id.button_validate).setOnClickListener {
            // The analytics call is skipped when analyticsManager is null.
            Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, it.stringTag())
            // Sends back the same list that the plus and minus callbacks have been changing.
            Ralbetia.bookingSearchService.setPPersonalEquipments(mPersonalEquipmentList)
            finish()
        }
    }
}
