/*
 * Implemented by MapFragment, so screens can draw without touching the MapView. Markers and lines
 * are addressed by MarkerType and DirectionType, so a screen clears by type rather than by object.
 */
package io.ralbetia.padamvx.utils.map.interfaces

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.PPosition
import io.ralbetia.padamvx.utils.map.DirectionType
import io.ralbetia.padamvx.utils.map.MarkerType

/** What a screen can ask of its map. Every call is safe before the map is ready (it then does nothing). */
interface MapActions {
    fun zoomOnMap(points: Array<LatLng>)
    fun animateMapFocus(center: LatLng)
    fun focusOnLocation(center: LatLng)
    fun displayCurrentLocationMarker()
    fun drawWalkPolyline(context: Context, from: LatLng, to: LatLng, type: DirectionType)
    /**
     * A null intermediateStops means no stops; isZoomEnabled decides whether the camera moves.
     */
    fun displayFullItinerary(context: Context, departure: PPosition, pickup: PNode, dropoff: PNode, destination: PPosition,
                             intermediateStops: ArrayList<PNode>?, isZoomEnabled: Boolean)
    fun clearMarker(type: MarkerType)
    fun displayMarker(type: MarkerType, markerTitle: String, markerPosition: LatLng, showInfoWindow: Boolean)
}
