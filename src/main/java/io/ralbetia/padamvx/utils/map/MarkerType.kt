/*
 * MapFragment keys markers by these names, so clearMarker removes every marker of one type.
 */
package io.ralbetia.padamvx.utils.map

/** What a marker on the map stands for. */
enum class MarkerType {
    DEPARTURE, PICKUP, STOP, DROPOFF, DESTINATION, BUS, CURRENT_LOCATION
}
