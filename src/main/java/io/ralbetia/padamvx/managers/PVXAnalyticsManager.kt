/*
 * Analytics manager that passes its providers on to PAnalyticsManager and defines the screen and
 * view names used in tracking. Each enum builds its tracked name by adding a fixed prefix to its
 * content. When the territory changes, every provider gets the new territory name.
 */
package io.ralbetia.padamvx.managers

import io.ralbetia.managers.analytics.PAnalyticsManager
import io.ralbetia.managers.analytics.PAnalyticsProvider
import io.ralbetia.models.backend.parameters.PTerritoryParameters

class PVXAnalyticsManager(vararg providers: PAnalyticsProvider): PAnalyticsManager(*providers) {

    enum class Screen(val content: String) {
        ABOUT("About"),
        HOME("Home"),
        MENU("Menu"),
        SEARCH_RIDE("Search-Ride"),
        PROPOSITIONS("Propositions"),
        MY_RIDE("My-Ride"),
        PAST_RIDE("Past-Ride"),
        ACCOUNT("Account"),
        PAYMENT("Payment"),
        PASSENGERS("Passengers"),
        PERSONAL_EQUIPMENTS("Personal-Items"),
        DATE_TIME("Date-Time"),
        SIGN_IN("Sign-In"),
        SIGN_UP("Sign-Up"),
        SEARCH_ADDRESS("Search-Address");

        /**
         * For example, SEARCH_RIDE gives "screen_Search-Ride".
         */
        fun rawValue(): String {
            return "screen_$content"
        }
    }

    enum class View(val content: String) {
        CUSTOM_POPUP("Custom-Popup"),
        BANNER("Banner"),
        NATIVE_POPUP("Native-Popup"),
        CARD_BUS_STOP("Card-Bus-Stop"),
        STANDARD_POPUP("Standard-Popup"),
        CARD_RATING("Card-Rating"),
        MENU_EDIT_RIDE("Menu-Edit-Ride"),
        CARD_EDIT_PASSENGER_RIDE("Card-Edit-Passengers-Ride"),
        CARD_DISCOUNT_TICKET("Card-Discount-Ticket"),
        COMMENT_DRIVER("Comment-Driver");

        /**
         * For example, CARD_RATING gives "view_Card-Rating".
         */
        fun rawValue(): String {
            return "view_$content"
        }
    }

    /**
     * Every provider gets the same territory name and the inherited brandIdentity.
     * currentTerritoryParameters is not passed on to the providers.
     */
    override fun onTerritoryChange(territoryName: String, currentTerritoryParameters: PTerritoryParameters) {
        // Update the territory identity on each provider.
        providers.forEach { it.setTerritoryIdentity(territoryName, brandIdentity) }
    }
}
