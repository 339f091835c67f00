/*
 * newInstance stores the start point and the listener, onCreateView builds the MapView and moves
 * to that point, and onViewCreated reports readiness from getMapAsync's callback. Each MapActions
 * call goes to the current MapView and does nothing while there is none, either before the view
 * exists or after onDestroyView. Markers and lines are grouped under their type's name, so
 * clearing a type removes all of that type.
 */
package io.ralbetia.padamvx.utils.map

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.PPosition
import io.ralbetia.padamvx.utils.map.interfaces.MapActions

/**
 * The app's map: a map view centred on [newInstance]'s point, which tells its listener when it is ready and
 * draws what the screen asks through [MapActions].
 */
class MapFragment : Fragment(), MapActions {
    private var center: LatLng? = null
    private var mapStateListener: MapStateListenerDelegate? = null

    /** The map, once the fragment's view exists. */
    var mapView: MapView? = null
        private set

    companion object {
        fun newInstance(centerLatLng: LatLng, mapStateListener: MapStateListenerDelegate): MapFragment =
            MapFragment().apply {
                center = centerLatLng
                this.mapStateListener = mapStateListener
            }
    }

    /**
     * With no centre, no camera move is made.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MapView(requireContext()).also { map ->
            center?.let { map.moveCamera(listOf(it), false) }
            mapView = map
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener hears from getMapAsync's callback, not right here.
        mapView?.getMapAsync { mapStateListener?.onMapReady() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later MapActions calls then do nothing until a new view is made.
        mapView = null
    }

    override fun zoomOnMap(points: Array<LatLng>) {
        mapView?.moveCamera(points.toList(), false)
    }

    override fun animateMapFocus(center: LatLng) {
        mapView?.moveCamera(listOf(center), true)
    }

    override fun focusOnLocation(center: LatLng) {
        mapView?.moveCamera(listOf(center), false)
    }

    override fun displayCurrentLocationMarker() {
        // Nothing is drawn until PositionManager.locate has succeeded once. The old marker is
        // cleared first, so repeated calls leave a single current-location marker.
        val location = PositionManager.currentLocation ?: return
        clearMarker(MarkerType.CURRENT_LOCATION)
        displayMarker(MarkerType.CURRENT_LOCATION, "", LatLng(location.latitude, location.longitude), false)
    }

    override fun drawWalkPolyline(context: Context, from: LatLng, to: LatLng, type: DirectionType) {
        // The type's old lines go first, so with WALK this also removes both walk legs that
        // displayFullItinerary drew.
        mapView?.removePolylines(type.name)
        mapView?.addPolyline(type.name, listOf(from, to))
    }

    /**
     * Draws the whole trip again: a walk from the departure to the pickup, the vehicle's ride through the stops it
     * serves before the pickup (the trip map) then to the dropoff, a walk to the destination, and their markers; with
     * [isZoomEnabled] the camera frames it.
     */
    override fun displayFullItinerary(context: Context, departure: PPosition, pickup: PNode, dropoff: PNode, destination: PPosition,
                                      intermediateStops: ArrayList<PNode>?, isZoomEnabled: Boolean) {
        val map = mapView ?: return
        fun point(position: PPosition) = LatLng(position.latitude, position.longitude)
        // BUS and CURRENT_LOCATION markers are left in place.
        listOf(MarkerType.DEPARTURE, MarkerType.PICKUP, MarkerType.STOP, MarkerType.DROPOFF, MarkerType.DESTINATION).forEach { clearMarker(it) }
        // A WALK_FROM_GEOLOCATION line is left in place.
        listOf(DirectionType.WALK, DirectionType.RIDE).forEach { map.removePolylines(it.name) }
        // Null stops give a ride line straight from pickup to dropoff.
        val stops = intermediateStops.orEmpty()
        map.addPolyline(DirectionType.WALK.name, listOf(point(departure), point(pickup.position)))
        // Stops come first: with stops A and B the line runs A, B, pickup, dropoff.
        map.addPolyline(DirectionType.RIDE.name, (stops + pickup + dropoff).map { point(it.position) })
        map.addPolyline(DirectionType.WALK.name, listOf(point(dropoff.position), point(destination)))
        // A place with no name uses its address, and an empty title if that is null too.
        displayMarker(MarkerType.DEPARTURE, departure.name ?: departure.address.orEmpty(), point(departure), false)
        displayMarker(MarkerType.PICKUP, pickup.name, point(pickup.position), false)
        stops.forEach { displayMarker(MarkerType.STOP, it.name, point(it.position), false) }
        displayMarker(MarkerType.DROPOFF, dropoff.name, point(dropoff.position), false)
        displayMarker(MarkerType.DESTINATION, destination.name ?: destination.address.orEmpty(), point(destination), false)
        // The frame covers the four main points only; intermediate stops are not included.
        if (isZoomEnabled) zoomOnMap(arrayOf(point(departure), point(pickup.position), point(dropoff.position), point(destination)))
    }

    override fun clearMarker(type: MarkerType) {
        mapView?.removeMarkers(type.name)
    }

    override fun displayMarker(type: MarkerType, markerTitle: String, markerPosition: LatLng, showInfoWindow: Boolean) {
        // Added under its type's name, which is the key clearMarker removes by.
        mapView?.addMarker(type.name, markerTitle, markerPosition)
    }
}
