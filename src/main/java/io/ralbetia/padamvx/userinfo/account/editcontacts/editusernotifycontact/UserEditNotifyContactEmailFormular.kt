/*
 * Describes a one-field form for editing a notify-contact email address: the field writes into
 * notifyContactEmail, and the form counts as valid only when that text is non-empty and passes
 * isEmail.
 */
package io.ralbetia.padamvx.userinfo.account.editcontacts.editusernotifycontact

import android.content.Context
import android.text.InputType
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.utils.formular.Formular
import io.ralbetia.padamvx.utils.formular.FormularItem
import io.ralbetia.padamvx.utils.formular.clearAllFormErrorContent
import io.ralbetia.utils.isEmail
import org.json.JSONObject

class UserEditNotifyContactEmailFormular(val context: Context): Formular {
	override var title: String = "EditNotifyContactEmail"
	override var items: ArrayList<FormularItem> = arrayListOf()
	
	var notifyContactEmail: String = ""
	
	//	# Notify Contact Email	//
	private val mNotifyContactEmail =
        FormularItem.textInput(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, context.getString(R.string.PLACEHOLDER_EMAIL),
                               ::notifyContactEmail)
	init { items.add(mNotifyContactEmail) }
	
	override
	fun isValid() = notifyContactEmail.isNotEmpty() && isEmailValid()
	private fun isEmailValid() = isEmail(notifyContactEmail)
	
	override
	fun setErrors(errors: JSONObject?) = clearAllFormErrorContent()
}
