/*
 * Describes a one-field form for a notify-contact name, with the placeholder supplied by the
 * caller; it is valid whenever the name is non-empty, and no other check is made.
 */
package io.ralbetia.padamvx.userinfo.account.editcontacts.editusernotifycontact

import android.text.InputType
import io.ralbetia.padamvx.utils.formular.Formular
import io.ralbetia.padamvx.utils.formular.FormularItem
import io.ralbetia.padamvx.utils.formular.clearAllFormErrorContent
import org.json.JSONObject

class UserEditNotifyContactNameFormular(val hint: String): Formular {
	override var title: String = "EditNotifyContactName"
	override var items: ArrayList<FormularItem> = arrayListOf()
	
	var notifyContactName: String = ""
	
	//	# Notify Contact Name	//
	private val mNotifyContactName =
        FormularItem.textInput(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS, hint, ::notifyContactName)
	init { items.add(mNotifyContactName) }
	
	override
	fun isValid() = notifyContactName.isNotEmpty()
	
	override
	/**
	 * The errors object is ignored; this only clears error content already on the form.
	 */
	fun setErrors(errors: JSONObject?) = clearAllFormErrorContent()
}
