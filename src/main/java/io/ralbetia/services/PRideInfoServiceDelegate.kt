/*
 * Both calls come from PRideInfoService's API callbacks, and only while it still follows that
 * ride.
 */
package io.ralbetia.services

/**
 * Told by [PRideInfoService] of each fresh live state of the ride it follows, or of the failure to
 * get it (code 209: the ride is over).
 */
interface PRideInfoServiceDelegate {
    fun didUpdateRideInfo()
    fun didFailedUpdate(error: String, code: Int)
}
