/*
 * Fans each event out to every provider given at construction, building the event name from a
 * screen or name plus a suffix. brandIdentity is stored first and then passed along with each
 * territory identity, so changeBrandIdentity should run before changeTerritoryIdentity.
 */
package io.ralbetia.managers.analytics

import io.ralbetia.managers.parameters.PTerritorySubscriber

/**
 * Sends the app's analytics events to every provider, tagged with the brand and territory. The app's
 * manager says what a territory change does (onTerritoryChange).
 */
abstract class PAnalyticsManager(vararg providers: PAnalyticsProvider) : PTerritorySubscriber {

    enum class EventType(val content: String) {
        APPEAR("appear"),
        SELECT("select")
    }

    enum class DataType(val content: String) {
        FROM("from"),
        TYPE("type"),
        ITEM("item")
    }

    val providers: List<PAnalyticsProvider> = providers.toList()

    var brandIdentity: String? = null
        private set

    fun changeBrandIdentity(brand: String) {
        brandIdentity = brand
    }

    fun changeTerritoryIdentity(territoryName: String) {
        // The brand is read at this moment; if it has not been set yet, the providers get null.
        providers.forEach { it.setTerritoryIdentity(territoryName, brandIdentity) }
    }

    /**
     * A tap on the view tagged [tag] of [screen], with one optional detail.
     */
    fun trackClic(screen: String, tag: String, dataType: DataType? = null, value: String? = null) {
        val data = hashMapOf<String, Any>(TAG_KEY to tag)
        if (dataType != null && value != null) data[dataType.content] = value
        // For example, trackClic("home", "search", DataType.FROM, "map") logs "home_clic" with
        // {tag=search, from=map}; the detail is dropped unless both type and value are given.
        providers.forEach { it.logEvent("${screen}_$CLIC", data) }
    }

    fun track(name: String, type: EventType, data: Map<String, Any>? = null) {
        // Null data becomes an empty map.
        providers.forEach { it.logEvent("${name}_${type.content}", data ?: emptyMap()) }
    }

    companion object {
        private const val CLIC = "clic"
        private const val TAG_KEY = "tag"
    }
}
