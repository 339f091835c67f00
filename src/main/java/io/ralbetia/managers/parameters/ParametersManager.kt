/*
 * Caches the server parameters and the territory list fetched through Ralbetia.api, tracks the
 * current territory, saves its key in preferences and notifies subscribers when it changes. fetch
 * must complete before the territory-dependent flags mean anything; until then they read the
 * defaults of empty parameter objects. The feature properties are getters, so they always reflect
 * the current territory.
 */
package io.ralbetia.managers.parameters

import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters

/**
 * The server's parameters and those of the territory the user chose, and the features they turn on.
 */
object ParametersManager {
    private const val KEY_CURRENT_TERRITORY = "current_territory_key"

    var serverParameters = PServerParameters()
        private set
    var territoryParameters: List<PTerritoryParameters> = listOf()
        private set

    /**
     * An empty PTerritoryParameters (isTerritoryKeyNull) until a territory is chosen.
     */
    var currentTerritoryParams = PTerritoryParameters()
        private set

    private val territorySubscribers = mutableListOf<PTerritorySubscriber>()

    /**
     * Loads the parameters from the current server, then selects [territoryKey], else the territory
     * chosen earlier, else the only one there is.
     */
    fun fetch(territoryKey: String?, success: () -> Unit, failure: (String, Int) -> Unit) {
        Ralbetia.api.getParameters({ server, territories ->
            serverParameters = server
            territoryParameters = territories
            // For example, with no argument and no saved key, a list of one territory picks that
            // one; two territories leave none chosen, so hasToSetCurrentTerritory returns true.
            val key = territoryKey
                ?: Ralbetia.preferences()?.getString(KEY_CURRENT_TERRITORY, null)
                ?: territories.singleOrNull()?.territoryKey
            // Reset first so that a key matching no fetched territory leaves no territory
            // selected, not the previous one.
            currentTerritoryParams = PTerritoryParameters()
            key?.let { setCurrentTerritoryParams(it) }
            success()
        }, failure)
    }

    /**
     * True until a territory has been chosen, or when fetch found none to select.
     */
    fun hasToSetCurrentTerritory(): Boolean = currentTerritoryParams.isTerritoryKeyNull()

    /**
     * Makes the known territory [territoryKey] the current one, keeps the choice and tells the subscribers.
     */
    fun setCurrentTerritoryParams(territoryKey: String) {
        // An unknown key is ignored: nothing is saved and no subscriber is told.
        val territory = territoryParameters.firstOrNull { it.territoryKey == territoryKey } ?: return
        currentTerritoryParams = territory
        Ralbetia.preferences()?.edit()?.putString(KEY_CURRENT_TERRITORY, territoryKey)?.apply()
        // Subscribers run on the caller's thread after the choice is saved, so they can read
        // currentTerritoryParams.
        territorySubscribers.forEach { it.onTerritoryChange(territoryKey, territory) }
    }

    fun addTerritorySubscriber(subscriber: PTerritorySubscriber) {
        // Duplicates are skipped, so a subscriber is told only once per change.
        if (!territorySubscribers.contains(subscriber)) territorySubscribers.add(subscriber)
    }

    val isSignupAfterSearchEnabled: Boolean
        get() = serverParameters.userSettings.isSignupAfterSearchEnabled

    fun isFixedLinesEnabled(): Boolean = currentTerritoryParams.bookingFeatures.isFixedLinesEnabled

    /**
     * False when the territory has no extras or no access entry.
     */
    val isAccessEnabled: Boolean
        get() = currentTerritoryParams.extras?.access?.isEnable == true

    val isChangeBookingSeatsEnabled: Boolean
        get() = currentTerritoryParams.bookingFeatures.isChangeBookingSeatsEnabled

    /**
     * Payment is on, but neither by card nor with credits: riders pay on board, and have no wallet to load.
     */
    val isOnlyOnboardPaymentEnabled: Boolean
        get() = currentTerritoryParams.paymentFeatures.let { it.isEnable() && !it.creditCard.isEnable() && !it.credit.isEnable() }

    fun isPaymentEnabled(): Boolean = currentTerritoryParams.paymentFeatures.isEnable()

    val isTicketingEnabled: Boolean
        get() = currentTerritoryParams.paymentFeatures.isTicketingEnabled

    val currentTerritoryPromoCodeParam: PTerritoryParameters.PromoCode
        get() = currentTerritoryParams.paymentFeatures.promoCode

    /**
     * The ISO code of the territory's currency, e.g. "EUR".
     */
    val currency: String?
        get() = currentTerritoryParams.currency

    fun getServiceDesignDocumentationUrl(): String? = currentTerritoryParams.serviceDesignDocumentationUrl
}
