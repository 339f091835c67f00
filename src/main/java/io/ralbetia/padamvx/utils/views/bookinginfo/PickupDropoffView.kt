/*
 * Replaces parent's content and fills both stop names at once. The time labels are kept so
 * addNodeTimeText can fill them later with strings the caller has already formatted.
 */
package io.ralbetia.padamvx.utils.views.bookinginfo

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.ralbetia.models.backend.PNode
import io.ralbetia.padamvx.R

/**
 * The pickup and drop-off stops of a ride, drawn in [parent]; [addNodeTimeText] adds their times.
 */
class PickupDropoffView(context: Context, parent: ConstraintLayout, pickup: PNode, dropoff: PNode) {
    private val pickupTime: TextView
    private val dropoffTime: TextView

    init {
        // Emptied first, so rebuilding over the same layout drops the earlier stops.
        parent.removeAllViews()
        val view = LayoutInflater.from(context).inflate(R.layout.view_pickup_dropoff, parent, true)
        view.findViewById<TextView>(R.id.tv_pickup_dropoff_pickup_name).text = pickup.name
        view.findViewById<TextView>(R.id.tv_pickup_dropoff_dropoff_name).text = dropoff.name
        pickupTime = view.findViewById(R.id.tv_pickup_dropoff_pickup_time)
        dropoffTime = view.findViewById(R.id.tv_pickup_dropoff_dropoff_time)
    }

    /**
     * The pickup time comes first, then the dropoff time; both overwrite any earlier text.
     */
    fun addNodeTimeText(pickupTime: String, dropoffTime: String) {
        this.pickupTime.text = pickupTime
        this.dropoffTime.text = dropoffTime
    }
}
