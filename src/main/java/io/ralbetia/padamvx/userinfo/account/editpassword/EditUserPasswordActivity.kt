/*
 * Drives the set-new-password screen: it builds a password form, shows it in a RecyclerView
 * through FormularAdapter, and listens for value changes to enable or disable the confirm button.
 * On confirm, an incomplete form or mismatched new passwords show an error dialog; otherwise the
 * three passwords are sent through Ralbetia.api.updatePassword with handlers that receive this
 * activity. The error handler uses the internal form and refreshEditUserPasswordForm, so the form
 * and adapter must exist before any request runs.
 */
package io.ralbetia.padamvx.userinfo.account.editpassword

import android.os.Bundle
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

class EditUserPasswordActivity: ActivityNode(), FormularDelegate {
	override val name: String = "Activity_EDIT_USER_PASSWORD"

    internal lateinit var mUserEditPasswordForm: UserEditPasswordFormular
    private lateinit var mUserEditPasswordFormAdapter: FormularAdapter

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_password)

        // Must be built before initView, since the adapter and the button state check both read
        // it.
        mUserEditPasswordForm = UserEditPasswordFormular(this)

        initView()
    }

    private
    fun initView() {
        initEditPasswordTitle()
        initEditPasswordForm()
        initValidateButton()
    }

    private
    fun initEditPasswordTitle() {
        findViewById<PUITextviewTitlePage>(R.id.tv_user_edit_password_title).text = getString(R.string.PAGE_TITLE_SET_NEW_PASSWORD)
    }

    private
    fun initEditPasswordForm() {
        mUserEditPasswordFormAdapter = FormularAdapter(this, mUserEditPasswordForm, this)
        findViewById<RecyclerView>(R.id.recyclerView_user_edit_password_form).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView_user_edit_password_form).adapter = mUserEditPasswordFormAdapter
    }

    private
    fun initValidateButton() {
        // The click listener is attached only in enableValidateButton, so a form that starts with
        // an empty item has an inert button until a change enables it.
        findViewById<PUIButtonPrimary>(R.id.btn_user_edit_password_validate).text = getString(R.string.ACTION_CONFIRM)
        checkValidateButtonState()
    }

    private
    fun manageOnClickValidateButton(){
        findViewById<PUIButtonPrimary>(R.id.btn_user_edit_password_validate).setOnClickListener {

            // The empty-field check comes first: a form that fails isValid never reaches the
            // password comparison.
            if (mUserEditPasswordForm.isValid()) {
                if (mUserEditPasswordForm.areSamePasswords()) {
                    updateCustomerPassword()
                }
                else {
                    refreshEditUserPasswordForm()

                    val errorDialogMessage = getString(R.string.FLOW_HELPER_FAILURE_PASSWORD)
                    val btnDialog = getString(R.string.ACTION_OK)
                    Toolbox.showErrorDialog(this, errorDialogMessage, null, null, btnDialog, null, null, null )
                }
            }
            else {
                val errorDialogMessage = getString(R.string.FLOW_HELPER_FAILURE_EMPTY_FIELDS)
                val btnDialog = getString(R.string.ACTION_OK)
                Toolbox.showErrorDialog(this, errorDialogMessage, null, null, btnDialog, null, null, null )
            }
        }
    }

    private
    fun updateCustomerPassword(){
        // The same loading dialog goes to both handlers; the error handler dismisses it.
        val loading = Toolbox.showLoadingDialog(this)

        Ralbetia.api.updatePassword(mUserEditPasswordForm.currentPassword,
                                 mUserEditPasswordForm.newPassword,
                                 mUserEditPasswordForm.confirmedNewPassword,
                                 UpdatePasswordSuccessHandler(loading, this),
                                 UpdatePasswordErrorHandler(loading, this)
        )
    }

    private
    fun checkValidateButtonState(){
        if (mUserEditPasswordForm.isOneItemEmpty()) disableValidationButton()
        else enableValidateButton()
    }

    private
    fun enableValidateButton(){
        findViewById<PUIButtonPrimary>(R.id.btn_user_edit_password_validate).enable()
        // Runs on each enable, replacing any earlier listener rather than stacking, since
        // setOnClickListener keeps one listener.
        manageOnClickValidateButton()
    }

    private
    fun disableValidationButton(){
        findViewById<PUIButtonPrimary>(R.id.btn_user_edit_password_validate).disable()
    }

    internal
    fun refreshEditUserPasswordForm(){
        mUserEditPasswordFormAdapter.refreshForm()
    }

    internal
    fun refreshUI() {
        // Clears form values, redraws every row, then rechecks the button so its state follows the
        // cleared values.
        mUserEditPasswordForm.clearForm()

        findViewById<RecyclerView>(R.id.recyclerView_user_edit_password_form).adapter?.notifyDataSetChanged()
        checkValidateButtonState()
    }

    override
    /**
     * FormularDelegate callback; the activity passes itself as delegate to the adapter, so each
     * field edit re-runs the button check.
     */
    fun formularElementValueDidChange() = checkValidateButtonState()
}
