/*
 * Each of the three text items is given a reference to its own String property and a password
 * input type. isValid only checks that no field is empty; whether the two new passwords match is
 * the separate areSamePasswords check. setErrors maps server error keys onto the items.
 */
package io.ralbetia.padamvx.userinfo.account.editpassword

import android.content.Context
import android.text.InputType
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.utils.formular.Formular
import io.ralbetia.padamvx.utils.formular.FormularItem
import io.ralbetia.padamvx.utils.formular.clearAllFormErrorContent
import org.json.JSONObject

/**
 * The change-password form: current password, new password and its confirmation, the three fields
 * updatePassword sends.
 */
class UserEditPasswordFormular(context: Context) : Formular {
    override var title: String = "EditPassword"
    override var items: ArrayList<FormularItem> = arrayListOf()

    var currentPassword: String = ""
    var newPassword: String = ""
    var confirmedNewPassword: String = ""

    /**
     * The password variation makes the field mask its characters.
     */
    private val passwordType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    private val mCurrentPassword = FormularItem.textInput(passwordType, context.getString(R.string.LABEL_CURRENT_PASSWORD), ::currentPassword)
    private val mNewPassword = FormularItem.textInput(passwordType, context.getString(R.string.LABEL_NEW_PASSWORD), ::newPassword)
    private val mConfirmedNewPassword = FormularItem.textInput(passwordType, context.getString(R.string.LABEL_CONFIRM_NEW_PASSWORD), ::confirmedNewPassword)

    /**
     * This order is the order in which items is walked by isOneItemEmpty and clearForm.
     */
    init { items.addAll(listOf(mCurrentPassword, mNewPassword, mConfirmedNewPassword)) }

    override fun isValid() = !isOneItemEmpty()

    /**
     * With current and new filled but the confirmation empty this is true, so isValid is false.
     */
    fun isOneItemEmpty() = items.any { it.value.isEmpty() }

    /**
     * An exact, case-sensitive comparison; two empty strings count as equal, so a true result says
     * nothing about emptiness.
     */
    fun areSamePasswords() = newPassword == confirmedNewPassword

    fun clearForm() {
        items.forEach { it.value = "" }
        clearAllFormErrorContent()
    }

    /**
     * Shows each field error of the server's body ("errors", keyed by the request's field names)
     * under its item; the others are cleared.
     */
    override fun setErrors(errors: JSONObject?) {
        clearAllFormErrorContent()
        // A null body, or one without an "errors" object, leaves every item cleared.
        val fieldErrors = errors?.optJSONObject("errors") ?: return
        // Given {"errors":{"new_password":"too short"}}, only the new-password item gets "too
        // short"; keys not listed here are ignored.
        mapOf("current_password" to mCurrentPassword, "new_password" to mNewPassword,
            "new_password_confirmation" to mConfirmedNewPassword).forEach { (key, item) ->
            if (fieldErrors.has(key)) item.error = fieldErrors.optString(key)
        }
    }
}
