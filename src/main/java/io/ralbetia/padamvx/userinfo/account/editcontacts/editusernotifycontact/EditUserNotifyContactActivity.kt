/*
 * Lets the user create or edit a notify contact through two forms, a name form and an email form,
 * each shown in its own RecyclerView through a FormularAdapter. onCreate reads the contact values
 * from the "extra-hashmap" intent extra, builds both formulars, then wires the views, pre-fills
 * the fields and sets up the validate button. Each formularElementValueDidChange callback
 * re-checks both formulars and enables or disables the button. A non-empty contactUUID selects the
 * update call and the modify title, while an empty one selects the create call and a default
 * "Contact X" name. On success the loader is dismissed and the activity finishes; on failure an
 * error dialog is shown.
 */
package io.ralbetia.padamvx.userinfo.account.editcontacts.editusernotifycontact

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.core.Ralbetia
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.utils.formular.FormularAdapter
import io.ralbetia.padamvx.utils.formular.FormularDelegate
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.disable
import io.ralbetia.utils.enable

/**
 *  This activity is used for the "Add Notify Contact" , and "Update Notify Contact" cases
 *  It expects : "extra-hashmap" -> HashMap<String, Any> :
 *                                                      "extra-notify-contact-name" -> [String] Notify Contact name
 *                                                      "extra-notify-contact-email" -> [String] Notify Contact email
 *                                                      "extra-notify-contact-uuid" -> [String] Notify Contact UUID, empty when creating a contact
 *                                                      "extra-notify-contact-count-id" -> [Int] Identifier for contact (Contact X), used as default name when creating a contact
 *
 * */
class EditUserNotifyContactActivity : ActivityNode(), FormularDelegate {
    private val screenName = "Activity_EDIT_USER_NOTIFY_CONTACT"

    private var contactName = ""
    private var contactEmail = ""
    private var contactUUID = ""
    /**
     * The default of 1 is always overwritten by getNotifyContactFromData and is only used to
     * format the default name. For example, a value of 3 is passed as the argument to
     * LABEL_CONTACT_X.
     */
    private var contactCountID = 1  // Contact 1, Contact 2 ....

    /**
     * These are assigned in onCreate before initView runs, so any method that reads them,
     * including checkValidateButtonState, must only run after that point.
     */
    private lateinit var mUserEditNotifyContactEmailForm: UserEditNotifyContactEmailFormular
    private lateinit var mUserEditNotifyContactEmailFormAdapter: FormularAdapter
    private lateinit var mUserEditNotifyContactNameForm: UserEditNotifyContactNameFormular
    private lateinit var mUserEditNotifyContactNameFormAdapter: FormularAdapter

    companion object {
        /**
         * These keys are looked up inside the "extra-hashmap" map, not as top-level intent extras.
         */
        private const val EXTRA_USER_NOTIFY_CONTACT_NAME = "extra-notify-contact-name"
        private const val EXTRA_USER_NOTIFY_CONTACT_EMAIL = "extra-notify-contact-email"
        private const val EXTRA_USER_NOTIFY_CONTACT_UUID = "extra-notify-contact-uuid"
        private const val EXTRA_USER_NOTIFY_CONTACT_COUNT_ID = "extra-notify-contact-count-id"
    }

    override val name: String get() = screenName

    /**
    - formularElementValueDidChange event deleguateFromRecyclerViewFormularAdapter
     */
    override fun formularElementValueDidChange() {
        // Because this runs on each change, the validate button stays in step with the current
        // validity of both forms.
        checkValidateButtonState()
    }

    /**
    - onCreate event
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before the formulars are built, because contactCountID feeds the default
        // name on the lines below. The map and all four keys must be present with the expected
        // types, otherwise the casts throw and onCreate fails.
        getNotifyContactFromData()

        // The layout is set before initView because every init method looks up its views with
        // findViewById.
        setContentView(R.layout.activity_edit_user_notify_contact)

        mUserEditNotifyContactEmailForm = UserEditNotifyContactEmailFormular(this)
        // The formatted label is passed to the name formular's constructor.
        // fillNotifyContactWithData computes the same value again for the create case.
        val defaultNameValue = String.format(getString(R.string.LABEL_CONTACT_X) , contactCountID)
        mUserEditNotifyContactNameForm = UserEditNotifyContactNameFormular(defaultNameValue)

        initView()
    }

    /**
    - init screen
     */
    private fun initView() {
        // Order matters: the adapters exist before the fields are filled, and the button state is
        // checked only after the values are filled.
        initEditContactTitle()
        initEditNotifyContactForm()
        fillNotifyContactWithData()
        initValidateButton()
        initTitlePage()
    }

    /**
    - init the title page (have the modify title is modify , add if create)
     */
    private fun initTitlePage() {
        // An empty UUID is the creation case, as described in the class comment.
        if(contactUUID != ""){
            setPageTitle(getString(R.string.TITLE_MODIFY_CONTACT))
        }else{
            setPageTitle(getString(R.string.TITLE_ADD_CONTACT))
        }
    }

    /**
    - init edit contact title
     */
    private fun initEditContactTitle() {
        findViewById<PUITextviewTitlePage>(R.id.tv_user_edit_notify_contact_title).text = getString(R.string.PAGE_TITLE_NOTIFY_CONTACT)
    }

    /**
    - init EditNotifyContactForm with Recycler view
     */
    private fun initEditNotifyContactForm() {
        // The activity, which implements FormularDelegate, is passed as both the first and the
        // third argument.
        mUserEditNotifyContactNameFormAdapter = FormularAdapter(this , mUserEditNotifyContactNameForm , this)
        findViewById<RecyclerView>(R.id.recyclerView_user_edit_notify_contact_name_form).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView_user_edit_notify_contact_name_form).adapter = mUserEditNotifyContactNameFormAdapter

        mUserEditNotifyContactEmailFormAdapter = FormularAdapter(this , mUserEditNotifyContactEmailForm , this)
        findViewById<RecyclerView>(R.id.recyclerView_user_edit_notify_contact_email_form).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView_user_edit_notify_contact_email_form).adapter = mUserEditNotifyContactEmailFormAdapter
    }

    /**
    - Get Data form Activity extra
     */
    private fun getNotifyContactFromData(){
        // The map is cast with star projections, so each value is cast separately below.
        val dataMap = intent.getSerializableExtra("extra-hashmap") as HashMap<*, *>

        contactName = dataMap[EXTRA_USER_NOTIFY_CONTACT_NAME] as String

        contactEmail = dataMap[EXTRA_USER_NOTIFY_CONTACT_EMAIL] as String

        contactUUID = dataMap[EXTRA_USER_NOTIFY_CONTACT_UUID] as String

        contactCountID = dataMap[EXTRA_USER_NOTIFY_CONTACT_COUNT_ID] as Int
    }

    /**
    - Check if the datas are provided and fill contact
     */
    private fun fillNotifyContactWithData() {
        // In the update case both fields are pre-filled from the extras. In the create case only
        // the name gets the "Contact X" default, and the email keeps whatever the email formular
        // starts with.
        if(contactUUID != "") {
            setNotifyContactData(contactName, contactEmail)
        }else{
            val defaultNameValue = String.format(getString(R.string.LABEL_CONTACT_X) , contactCountID)
            mUserEditNotifyContactNameForm.notifyContactName = defaultNameValue
        }
    }

    /**
    - Set Notify Contact data in the Recycler view forms: name and email
     */
    private fun setNotifyContactData(name: String?, email: String?){
        // The callers here pass non-null Strings, so in practice both fields are always assigned.
        if(name != null)
            mUserEditNotifyContactNameForm.notifyContactName = name
        if(email != null)
            mUserEditNotifyContactEmailForm.notifyContactEmail = email
    }

    /**
    - init Validate Button
     */
    private fun initValidateButton() {
        findViewById<PUIButtonPrimary>(R.id.btn_user_edit_notify_contact_validate).text = getString(R.string.ACTION_CONFIRM)
        // This sets the initial enabled state against the values that were just pre-filled.
        checkValidateButtonState()
        manageOnClickValidateButton()
    }

    /**
    - Manage User Edit Notify Contact validate button on click
     */
    private fun manageOnClickValidateButton(){
        findViewById<PUIButtonPrimary>(R.id.btn_user_edit_notify_contact_validate).setOnClickListener {
            // Validity is checked again at click time. If either form is invalid, the empty-fields
            // error dialog is shown and no request is sent.
            if(mUserEditNotifyContactNameForm.isValid() && mUserEditNotifyContactEmailForm.isValid()){
                if(contactUUID != "") updateNotifyContact()
                else createNotifyContact()
            }else{
                Toolbox.showErrorDialog(
                    context = this,
                    error = getString(R.string.FLOW_HELPER_FAILURE_EMPTY_FIELDS),
                    negativeButtonText = getString(R.string.ACTION_OK)
                )
            }
        }
    }

    /**
    - createNotifyContact on server
     */
    private fun createNotifyContact(){
        // The loading dialog is dismissed in both the success and the error callback, so it never
        // stays open after the call completes.
        val loader: AlertDialog = Toolbox.showLoadingDialog(this)
        // The name and email are read from the formulars at click time. The remaining arguments
        // are passed as the literals shown.
        Ralbetia.api.createCustomerContact(
                mUserEditNotifyContactNameForm.notifyContactName,
                mUserEditNotifyContactEmailForm.notifyContactEmail,
                null,
                null,
                true,
                null,
                {
                    loader.dismiss()
                    // Finishing returns to the previous screen only after the server has accepted
                    // the change.
                    finish()
                },
                { error ,_  ->
                    loader.dismiss()
                    // The second callback parameter is ignored. The activity stays open, so the
                    // user can correct the fields and retry.
                    Toolbox.showErrorDialog(context = this, error = error, negativeButtonText = getString(R.string.ACTION_OK))
                }
        )
    }

    /**
    - updateNotifyContact on server
     */
    private fun updateNotifyContact(){
        val loader: AlertDialog = Toolbox.showLoadingDialog(this)
        // contactUUID, taken from the extras, identifies which contact the server updates.
        Ralbetia.api.updateCustomerContact(
                contactUUID,
                mUserEditNotifyContactNameForm.notifyContactName,
                mUserEditNotifyContactEmailForm.notifyContactEmail,
                null,
                {
                    loader.dismiss()
                    finish()
                },
                { error ,_  ->
                    loader.dismiss()
                    Toolbox.showErrorDialog(context = this, error = error, negativeButtonText = getString(R.string.ACTION_OK))
                }
        )
    }
    
    /**
    - Manage state of validate button
     */
    private fun checkValidateButtonState(){
        // Both forms must be valid for the button to be enabled. If either is invalid, the button
        // is disabled.
        if(mUserEditNotifyContactNameForm.isValid() && mUserEditNotifyContactEmailForm.isValid()){
            enableValidateButton()
        }else{
            disableValidationButton()
        }
    }

    /**
    - Enable Validate button
     */
    private fun enableValidateButton(){
        // enable and disable are helpers from io.ralbetia.utils, applied to the same validate
        // button that initValidateButton set up.
        enable(findViewById<PUIButtonPrimary>(R.id.btn_user_edit_notify_contact_validate))
    }

    /**
    - Disable Validate button
     */
    private fun disableValidationButton(){
        disable(findViewById<PUIButtonPrimary>(R.id.btn_user_edit_notify_contact_validate))
    }

}
