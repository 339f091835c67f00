/*
 * Each constant's name is the key under which MapFragment groups and removes its lines.
 */
package io.ralbetia.padamvx.utils.map

/** What a line drawn on the map stands for. */
enum class DirectionType {
    WALK, RIDE, WALK_FROM_GEOLOCATION
}
