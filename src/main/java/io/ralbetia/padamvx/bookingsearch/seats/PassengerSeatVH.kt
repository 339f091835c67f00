/*
 * Fills one seat-selection row from a passenger profile: a title chosen by passenger type, an
 * age-range subtitle and a PlusOrMinusView counter. bindView runs these three steps in turn. The
 * counter gets the bounds chosen by the adapter, the profile's current requestedSeat and the
 * type's value as its view type. It reports clicks to the shared PlusOrMinusDelegate.
 */
package io.ralbetia.padamvx.bookingsearch.seats

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextViewSimpleBold
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.utils.views.plusorminusview.PlusOrMinusDelegate
import io.ralbetia.padamvx.utils.views.plusorminusview.PlusOrMinusView
import io.ralbetia.utils.getString
import io.ralbetia.utils.show

class PassengerSeatVH(
    private val context: Context,
    private val container: View,
    private val listener: PlusOrMinusDelegate
) : RecyclerView.ViewHolder(container) {

    fun bindView(passengerProfile: PPassengerProfile, minValue: Int, maxValue: Int) {
        initPassengerSeatTitle(passengerProfile)
        initPassengerSeatSubtitle(passengerProfile)
        initPlusOrMinusView(passengerProfile.passengerType, minValue, maxValue, passengerProfile.requestedSeat)
    }

    private fun initPassengerSeatTitle(passengerProfile: PPassengerProfile) {
        // Types other than PASSENGER and ACCESS have no fixed resource; their label is fetched
        // through the getString helper by the name built from LABEL_ and the type's value.
        container.findViewById<PUITextViewSimpleBold>(R.id.tv_seat_title).text = when (passengerProfile.passengerType) {
            PPassengerProfile.PassengerType.PASSENGER -> context.getString(R.string.LABEL_STANDARD_SEATS)
            PPassengerProfile.PassengerType.ACCESS -> context.getString(R.string.LABEL_WHEELCHAIR_SEATS)
            else -> context.getString("LABEL_" + passengerProfile.passengerType.value)
        }
    }

    private fun initPassengerSeatSubtitle(passengerProfile: PPassengerProfile) {
        // The search's passengerSeatsMaxAge acts as an open-ended cap: a profile whose ageMax
        // reaches it is shown with no upper age.
        val passengerSeatsMaxAge = Ralbetia.bookingSearchService.search.passengerSeatsMaxAge
        var subtitle =
            if (passengerProfile.ageMax < passengerSeatsMaxAge) {
                String.format(
                    context.getString(R.string.LABEL_AGE_FROM_TO),
                    passengerProfile.ageMin,
                    passengerProfile.ageMax
                )
            } else {
                ""
            }
        // Example with a cap of 60: ages 4 to 11 give the from-to label; ageMin 0 with ageMax 60
        // gives the any-age label; ageMin 65 with ageMax 120 gives the over label filled with 65.
        if (passengerProfile.ageMax >= passengerSeatsMaxAge) {
            if (passengerProfile.ageMin <= 0)
                subtitle = context.getString(R.string.LABEL_ANY_AGE)
            if (passengerProfile.ageMin > 0)
                subtitle = String.format(context.getString(R.string.LABEL_AGE_OVER), passengerProfile.ageMin)
        }
        container.findViewById<TextView>(R.id.tv_seat_subtitle).text = subtitle
        container.findViewById<TextView>(R.id.tv_seat_subtitle).show()
    }

    private fun initPlusOrMinusView(passengerType: PPassengerProfile.PassengerType, minValue: Int, maxValue: Int, currentValue: Int) {
        // A new PlusOrMinusView is created over the row's layout on each bind, carrying the latest
        // bounds and current value.
        PlusOrMinusView(context, container.findViewById<LinearLayout>(R.id.view_plus_or_minus_passengers), minValue, maxValue, currentValue, passengerType.value, listener)
    }
}
