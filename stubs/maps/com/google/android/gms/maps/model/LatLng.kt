/*
 * Stand-in for the Google Maps SDK's LatLng (play-services-maps is not served here): a plain point, latitude and
 * longitude in degrees.
 */
package com.google.android.gms.maps.model

/**
 * Keeps both values as given, unlike the SDK's LatLng, which clamps latitude to -90..90 and wraps
 * longitude into -180..180.
 */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
