/*
 * Each button runs one server call behind a loading dialog. On success that dialog and the sheet
 * close, then the delegate is told; on failure only the loading dialog closes and the error is
 * shown, so the rider can retry. Sign-up chains into sign-in.
 */
package io.ralbetia.padamvx.userinfo.registerbottomsheet

import android.content.Context
import android.widget.Button
import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

/**
 * Asks a guest to sign in with an e-mail and a password (or sign up, with a name and a phone number too, or get a
 * password reset link) before going on; the delegate hears once the rider is signed in or up.
 */
class RegisterBottomSheetDialog(
    context: Context,
    private val registerBottomSheetDelegate: RegisterBottomSheetDelegate
) : BottomSheetDialog(context) {

    init {
        setContentView(R.layout.dialog_register_bottom_sheet)
        // setContentView must run before these lookups, which search the content it sets.
        findViewById<Button>(R.id.btn_register_sign_in)!!.setOnClickListener { signIn(registerBottomSheetDelegate::onSignIn) }
        findViewById<Button>(R.id.btn_register_sign_up)!!.setOnClickListener { signUp() }
        findViewById<Button>(R.id.btn_register_forgot_password)!!.setOnClickListener { forgotPassword() }
    }

    /**
     * Text is read at call time, so each tap sends what the fields hold at that moment.
     */
    private fun field(id: Int) = findViewById<EditText>(id)!!.text.toString()
    private val email get() = field(R.id.et_register_email)
    private val password get() = field(R.id.et_register_password)

    /**
     * Logs in with the login type from the server parameters, then loads the user infos; only when
     * both succeed are the dialogs dismissed and then run, so the delegate hears only after the
     * user infos have loaded.
     */
    private fun signIn(then: () -> Unit) {
        val loading = Toolbox.showLoadingDialog(context)
        Ralbetia.loginService.logIn(ParametersManager.serverParameters.userSettings.loginType, email, password, {
            Ralbetia.loginService.getUserInfos({
                loading.dismiss()
                dismiss()
                then()
            }, { message, _ -> showError(loading, message) })
        }, { message, _, _ -> showError(loading, message) })
    }

    private fun signUp() {
        val loading = Toolbox.showLoadingDialog(context)
        // On success the first loading dialog closes before signIn opens its own, and the sign-in
        // that follows reports onSignUp instead of onSignIn.
        Ralbetia.api.signup(field(R.id.et_register_first_name), field(R.id.et_register_last_name), email, field(R.id.et_register_phone),
            false, password, password, captcha = null, check = "", success = {
            loading.dismiss()
            signIn(registerBottomSheetDelegate::onSignUp)
        }, failure = { message, _, _ -> showError(loading, message) })
    }

    private fun forgotPassword() {
        val loading = Toolbox.showLoadingDialog(context)
        // The success value is the server's message, passed to the delegate after the sheet has
        // closed.
        Ralbetia.api.sendRequestResetPassword(email, {
            loading.dismiss()
            dismiss()
            registerBottomSheetDelegate.onClickForgetPassword(it)
        }, { message, _ -> showError(loading, message) })
    }

    /**
     * The sheet stays open with the typed fields intact.
     */
    private fun showError(loading: androidx.appcompat.app.AlertDialog, message: String) {
        loading.dismiss()
        Toolbox.showErrorDialog(context, message, null, null, context.getString(R.string.ACTION_OK))
    }
}
