package io.ralbetia.models.backend.parameters

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONObject

/**
 * The server-wide settings, from get-parameters.
 */
class PServerParameters(override var json: JSONObject = JSONObject()) : PModel {
    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var id: Int = json.readKey("id", errorOnReadable, JSONObject::getInt) ?: -1

    val contact = Contact(json.readObject("contact", errorOnReadable), errorOnReadable)
    val userSettings = UserSettings(json.readObject("user_settings", errorOnReadable), errorOnReadable)

    class Contact(json: JSONObject, errors: HashMap<String, String>) {
        val gtcsUrl: String? = json.readKey("gtcs_url", errors, JSONObject::getString)
    }

    class UserSettings(json: JSONObject, errors: HashMap<String, String>) {
        val isSignupAfterSearchEnabled: Boolean = json.readKey("is_signup_after_search_enabled", errors, JSONObject::getBoolean) ?: false
        val loginType: LoginType = json.readKey("login_type", errors, JSONObject::getString)
            .let { type -> LoginType.values().firstOrNull { it.stringValue == type } } ?: LoginType.EMAIL

        /**
         * How a customer signs in; [stringValue] is the signin key that carries the identifier.
         */
        enum class LoginType(val stringValue: String) {
            EMAIL("email"),
            PHONE_NUMBER("phone_number")
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PServerParameters> {
        override fun createFromParcel(parcel: Parcel): PServerParameters = PServerParameters(JSONObject(parcel.readString() ?: "{}"))
        override fun newArray(size: Int): Array<PServerParameters?> = arrayOfNulls(size)
    }
}
