/*
 * Success callback that dismisses the loading dialog, stores the profile list in the shared
 * booking search state, then triggers the activity's passenger fetch.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PPassengerProfile

internal class FetchPassengerProfilesSuccessHandler(
    private val loading: androidx.appcompat.app.AlertDialog,
    private val activity: UpcomingRideActivity
) : Function1<List<PPassengerProfile>, kotlin.Unit> {

    override fun invoke(passengerProfiles: List<PPassengerProfile>) {
        loading.dismiss()
        // Assigned before fetchPassengers so the profiles are already set when it runs.
        Ralbetia.bookingSearchService.search.passengerProfiles = passengerProfiles
        activity.fetchPassengers()
    }

}
