/*
 * Stand-in for the Google Maps SDK's map view (play-services-maps is not served here): a plain view that draws no
 * map and keeps what it was asked to show (markers, lines, the points the camera frames), for the app to change
 * and for tests to read.
 */
package com.google.android.gms.maps

import android.content.Context
import android.view.View
import com.google.android.gms.maps.model.LatLng

/**
 * Unlike the SDK's MapView, markers, lines and the camera are kept on this view, and the
 * getMapAsync callback gets no GoogleMap, where the SDK's OnMapReadyCallback receives one that
 * holds them.
 */
class MapView(context: Context) : View(context) {
    /** A marker: its kind (the app's marker type), title and place. */
    class Marker(val kind: String, val title: String, val position: LatLng)

    /** A line drawn through [points]; [kind] says what it shows (walk, ride…). */
    class Polyline(val kind: String, val points: List<LatLng>)

    val markers = mutableListOf<Marker>()
    val polylines = mutableListOf<Polyline>()
    /** The points the camera was last moved to frame, and whether it moved there with an animation. */
    var cameraFrame: List<LatLng> = listOf()
        private set
    var cameraAnimated = false
        private set

    /** Calls [ready] once the view is laid out, as the SDK calls back once its map is loaded. */
    fun getMapAsync(ready: () -> Unit) {
        post(ready)
    }

    fun addMarker(kind: String, title: String, position: LatLng) {
        markers.add(Marker(kind, title, position))
    }

    fun removeMarkers(kind: String) {
        markers.removeAll { it.kind == kind }
    }

    fun addPolyline(kind: String, points: List<LatLng>) {
        polylines.add(Polyline(kind, points))
    }

    fun removePolylines(kind: String) {
        polylines.removeAll { it.kind == kind }
    }

    fun moveCamera(frame: List<LatLng>, animate: Boolean) {
        cameraFrame = frame
        cameraAnimated = animate
    }
}
