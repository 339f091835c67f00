/*
 * Screens check isPermissionGranted, ask through requestPositionPermissions and read the result
 * themselves, then call locate. locate fills currentLocation, which MapFragment uses for its
 * current-location marker. No updates are requested: locate reads only fixes the device already
 * holds, and fails when neither provider has one.
 */
package io.ralbetia.padamvx.utils.map

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.ralbetia.padamvx.R

/**
 * The device's position: the location permission, and the last position the device knows.
 */
object PositionManager {
    /** Screens check the permission result under this request code. */
    private const val REQUEST_CODE_PERMISSION_LOCATION = 1

    /** The position found by the last successful [locate]. */
    var currentLocation: Location? = null
        private set

    /**
     * Only the fine permission counts; coarse alone reads as not granted.
     */
    fun isPermissionGranted(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** Asks for the fine location first, as the screens read permissions[0]. */
    fun requestPositionPermissions(activity: Activity) {
        ActivityCompat.requestPermissions(activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            REQUEST_CODE_PERMISSION_LOCATION)
    }

    /** Reads the device's latest known position (GPS, else network) into [currentLocation]. */
    @SuppressLint("MissingPermission")
    fun locate(activity: Activity, success: (Location) -> Unit, failure: (String) -> Unit) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Without the permission no provider is read, so location stays null and failure runs.
        val location = if (isPermissionGranted(activity))
            // GPS comes first; the network fix is used only when GPS has none.
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
        else null
        if (location == null) {
            failure(activity.getString(R.string.FLOW_HELPER_NO_POSITION))
        } else {
            // A failure leaves the earlier currentLocation as it was.
            currentLocation = location
            success(location)
        }
    }
}
