/*
 * Reads the server-wide settings and their two nested groups. A missing "contact" or
 * "user_settings" gives a group built from empty json, so neither is ever null. The nested groups
 * keep id -1, since they carry none.
 */
package io.ralbetia.models.backend.parameters

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/**
 * The server-wide settings, from get-parameters.
 */
class PServerParameters(json: JSONObject = JSONObject()) : PJSONModel(json) {
    override var id = readInt("id")

    val contact = readModel("contact") { Contact(it) } ?: Contact(JSONObject())
    val userSettings = readModel("user_settings") { UserSettings(it) } ?: UserSettings(JSONObject())

    class Contact(json: JSONObject) : PJSONModel(json) {
        override var id = -1
        val gtcsUrl: String? = readOptString("gtcs_url")
    }

    class UserSettings(json: JSONObject) : PJSONModel(json) {
        override var id = -1
        val isSignupAfterSearchEnabled: Boolean = readBoolean("is_signup_after_search_enabled")
        /**
         * loginType matches the raw string against stringValue: "phone_number" gives PHONE_NUMBER,
         * while a missing or unknown value such as "sms" gives EMAIL.
         */
        val loginType: LoginType = readOptString("login_type")
            .let { type -> LoginType.values().firstOrNull { it.stringValue == type } } ?: LoginType.EMAIL

        /**
         * How a customer signs in; [stringValue] is the signin key that carries the identifier.
         */
        enum class LoginType(val stringValue: String) {
            EMAIL("email"),
            PHONE_NUMBER("phone_number")
        }
    }

    companion object {
        @JvmField val CREATOR = modelCreator { PServerParameters(it) }
    }
}
