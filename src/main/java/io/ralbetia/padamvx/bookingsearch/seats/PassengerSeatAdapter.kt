/*
 * Feeds a list of passenger profiles into a RecyclerView, one PassengerSeatVH row per profile. On
 * each bind it picks the upper bound for that row's counter. ACCESS profiles get the access limit
 * and every other type gets the standard limit. The bound becomes 0 once the seats already
 * requested in that group reach the limit.
 */
package io.ralbetia.padamvx.bookingsearch.seats

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.utils.views.plusorminusview.PlusOrMinusDelegate
import io.ralbetia.utils.getTotalSeats

class PassengerSeatAdapter(
    private val context: Context,
    private val passengerProfiles: List<PPassengerProfile>,
    private val minValue: Int,
    private val maxStandardValue: Int,
    private val maxAccessValue: Int,
    private val listener: PlusOrMinusDelegate
) : RecyclerView.Adapter<PassengerSeatVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassengerSeatVH {
        return PassengerSeatVH(
            context,
            LayoutInflater.from(context).inflate(R.layout.item_seat, parent, false),
            listener
        )
    }

    override fun getItemCount(): Int = passengerProfiles.size

    /**
     * Example: with maxStandardValue 10 and non-ACCESS profiles requesting 6 and 4 seats, the
     * total of 10 reaches the limit, so every non-ACCESS row gets 0 as its maximum; at a total of
     * 7 they would get 10.
     */
    override fun onBindViewHolder(holder: PassengerSeatVH, position: Int) {
        holder.bindView(
            passengerProfiles[position],
            minValue,
            if (passengerProfiles[position].passengerType == PPassengerProfile.PassengerType.ACCESS) {
                if (!isMaxAccessReached()) {
                    maxAccessValue
                } else {
                    0
                }
            } else {
                if (!isMaxReached()) {
                    maxStandardValue
                } else {
                    0
                }
            }
        )
    }

    /**
     * Group totals are recomputed from the profile list on every bind, so the caller must notify
     * the adapter after changing any requestedSeat for the bounds to follow.
     */
    private fun isMaxReached() = passengerProfiles.filterNot {
        it.passengerType == PPassengerProfile.PassengerType.ACCESS
    }.toList().getTotalSeats() >= maxStandardValue

    private fun isMaxAccessReached() = passengerProfiles.filter {
        it.passengerType == PPassengerProfile.PassengerType.ACCESS
    }.toList().getTotalSeats() >= maxAccessValue
}
