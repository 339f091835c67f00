/*
 * Called from getMapAsync's callback in MapFragment.onViewCreated, so only after the view exists.
 */
package io.ralbetia.padamvx.utils.map

/** Told when the map of a [MapFragment] is ready to draw on. */
interface MapStateListenerDelegate {
    fun onMapReady()
}
