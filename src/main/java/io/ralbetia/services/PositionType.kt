/*
 * Every LocationPosition reports one of these through its type property.
 */
package io.ralbetia.services

/**
 * Where a LocationPosition comes from.
 */
enum class PositionType {
    NODE,
    FAVORITE,
    GOOGLE,
    GEOLOCATION,
    HISTORY,
    MAP
}
