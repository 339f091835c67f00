/*
 * Builds the passenger profile list from the "results" array and marks one parsed profile as the
 * default. It then appends a synthetic ACCESS profile and passes the list to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PPassengerProfile
import org.json.JSONObject

internal class GetAllPassengerProfilesSuccess(private val success: (List<PPassengerProfile>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonObject: JSONObject) {
        val results = jsonObject.getJSONArray("results")
        val personalProfiles = ArrayList<PPassengerProfile>()
        for (i in 0 until results.length()) {
            personalProfiles.add(PPassengerProfile(results.get(i) as JSONObject))
        }

        // Set the default passenger profile
        personalProfiles.minByOrNull { it.passengerTypeValue }?.apply { isDefault = true; requestedSeat = 1 }

        // This profile is added after the default is chosen, so it never takes part in that
        // selection; its enabled flag is read from ParametersManager each time a response is
        // parsed.
        val accessPassengerProfile = PPassengerProfile().apply {
            passengerTypeValue = 4
            passengerType = PPassengerProfile.PassengerType.ACCESS
            ageMin = 0
            ageMax = 120
            isEnabled = ParametersManager.isAccessEnabled
        }

        personalProfiles.add(accessPassengerProfile)
        return success(personalProfiles)
    }
}

internal fun ((List<PPassengerProfile>) -> Unit).getAllPassengerProfilesSuccess(): (JSONObject) -> Unit = GetAllPassengerProfilesSuccess(this)
