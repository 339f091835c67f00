/*
 * Holds no state of its own: every read takes the token from preferences, and the profile lives in
 * Ralbetia.user. logIn stores the token before it calls success, so isLogged is already true
 * inside that callback. logOut clears both the token and the profile. When preferences are
 * unavailable, the token reads as null and nothing is stored.
 */
package io.ralbetia.services

import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PPopup
import io.ralbetia.models.backend.parameters.PServerParameters
import org.json.JSONObject

/**
 * The customer's session: the token the server gave at sign-in (kept across restarts and sent with
 * every call) and the customer's profile.
 */
class PLoginService {
    val token: String?
        get() = Ralbetia.preferences()?.getString(KEY_TOKEN, null)

    val isLogged: Boolean
        get() = token != null

    fun logIn(type: PServerParameters.UserSettings.LoginType, identifier: String, password: String,
              success: () -> Unit, failure: (String, Int, JSONObject) -> Unit) {
        Ralbetia.api.logIn(type, identifier, password, { token ->
            Ralbetia.preferences()?.edit()?.putString(KEY_TOKEN, token)?.apply()
            success()
        }, failure)
    }

    /**
     * Loads the customer's profile into [Ralbetia.user]; success gets the popup the server wants
     * shown, if any.
     */
    fun getUserInfos(success: (PPopup?) -> Unit, failure: (String, Int) -> Unit) {
        Ralbetia.api.getCustomerProfile({ popup, customer, _, _ ->
            Ralbetia.user = customer
            success(popup)
        }, failure)
    }

    /**
     * Reads the profile that getUserInfos loaded. It is false when no profile is loaded or the
     * user is not a PCustomer; only an explicit false from the server gives true.
     */
    fun needToValidatePhoneNumber(): Boolean = (Ralbetia.user as? PCustomer)?.isPhoneNumberValidated == false

    fun logOut() {
        // Removing the token makes isLogged false right away, since the getter reads preferences
        // each time.
        Ralbetia.preferences()?.edit()?.remove(KEY_TOKEN)?.apply()
        Ralbetia.user = null
    }

    companion object {
        private const val KEY_TOKEN = "token"
    }
}
