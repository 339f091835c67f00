/*
 * Implementations receive fully built event names such as "home_clic", and the territory together
 * with a possibly null brand.
 */
package io.ralbetia.managers.analytics

/**
 * An analytics backend that PAnalyticsManager reports to.
 */
interface PAnalyticsProvider {
    fun setTerritoryIdentity(territoryName: String, brandIdentity: String?)
    fun logEvent(name: String, data: Map<String, Any>)
}
