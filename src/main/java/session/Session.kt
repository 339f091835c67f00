/*
 * Reads payment settings from ParametersManager on every access, caching nothing; missing keys
 * give false or empty lists, and empty onboarding modes become null.
 */
package session

import io.ralbetia.managers.parameters.ParametersManager
import org.json.JSONArray

/**
 * What the payment-information page reads of the session: the territory's currency, and from the server's
 * parameters whether amounts are hidden, the refund policies and the payment modes the drivers take on board.
 */
object Session {
    val currency: String? get() = ParametersManager.currency
    val isAmountHidden: Boolean get() = ParametersManager.serverParameters.json.optBoolean("is_amount_hidden")
    /**
     * Each read builds a new Config, so it always reflects the current server parameters.
     */
    val config: Config get() = Config()

    class Config {
        private val parameters = ParametersManager.serverParameters.json
        val refundPolicies: List<String> = strings(parameters.optJSONArray("refund_policies"))
        val user = User(strings(parameters.optJSONObject("user_settings")?.optJSONArray("onboarding_payment_modes")))
    }

    class User(onboardingPaymentModes: List<String>) {
        val preferences = Preferences(onboardingPaymentModes.takeIf { it.isNotEmpty() })
    }

    class Preferences(val onboardingPaymentModes: List<String>?)

    /**
     * The !! only runs for indices below the length, so a null array just yields an empty list.
     */
    private fun strings(array: JSONArray?): List<String> = (0 until (array?.length() ?: 0)).map { array!!.getString(it) }
}
