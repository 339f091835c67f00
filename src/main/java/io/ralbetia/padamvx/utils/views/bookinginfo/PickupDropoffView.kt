package io.ralbetia.padamvx.utils.views.bookinginfo

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.ralbetia.models.backend.PNode
import io.ralbetia.padamvx.R

/**
 * The pickup and dropoff stops of a ride, as the only child of [parent]; their times are added apart.
 */
class PickupDropoffView(context: Context, parent: ConstraintLayout, pickup: PNode, dropoff: PNode) {
    private val view = LayoutInflater.from(context).inflate(R.layout.view_pickup_dropoff, parent, false)

    init {
        view.findViewById<TextView>(R.id.tv_pickup_node).text = pickup.name
        view.findViewById<TextView>(R.id.tv_dropoff_node).text = dropoff.name
        parent.removeAllViews()
        parent.addView(view)
    }

    fun addNodeTimeText(pickupTime: String, dropoffTime: String) {
        view.findViewById<TextView>(R.id.tv_pickup_time).text = pickupTime
        view.findViewById<TextView>(R.id.tv_dropoff_time).text = dropoffTime
    }
}
