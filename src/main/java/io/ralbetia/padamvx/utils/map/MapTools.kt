/*
 * Map helpers that need an activity. The one dialog here sends a rider who refused location to the
 * app's settings through Toolbox.
 */
package io.ralbetia.padamvx.utils.map

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

object MapTools {
    /** After a refused location permission: says what the position is for, and offers the app's settings. */
    fun showWhyGeolocateMeDialog(activity: Activity) {
        // Cancel only closes the dialog, since its listener is null.
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.FLOW_HELPER_WHY_GEOLOCATION))
            .setPositiveButton(activity.getString(R.string.ACTION_SETTINGS)) { _, _ -> Toolbox.goToLocationPermissionSettings(activity) }
            .setNegativeButton(activity.getString(R.string.ACTION_CANCEL), null)
            .show()
    }
}
