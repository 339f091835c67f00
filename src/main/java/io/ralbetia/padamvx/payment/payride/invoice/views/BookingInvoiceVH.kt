/*
 * Binds one PDRTProposition into a booking row of a RecyclerView. bindView fills four parts in
 * turn: the date, the pickup and dropoff names with tinted dots, the time span and the price. Each
 * step looks up its own views from the stored container, and the steps touch separate views, so
 * their order does not matter. Because holders are reused for other rows, the price branch sets
 * visibility both ways rather than only hiding it.
 */
package io.ralbetia.padamvx.payment.payride.invoice.views

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PNode
import io.ralbetia.padamvx.R
import io.ralbetia.utils.DateFormatter
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.remove
import io.ralbetia.utils.show

import java.text.DateFormat
import java.util.Date

class BookingInvoiceVH(private val container: View) : RecyclerView.ViewHolder(container) {

    fun bindView(proposition: PDRTProposition) {
        initBookingDate(proposition.pickupTime)
        initNodes(proposition.pickupNode, proposition.dropoffNode)
        initBookingTime(proposition.pickupTime, proposition.dropoffDateTime)
        initBookingPrice(proposition.price)

    }

    private fun initBookingDate(date: Date) {
        container.findViewById<TextView>(R.id.tv_booking_date).setTextColor(ContextCompat.getColor(container.context, R.color.colorPrimary))
        container.findViewById<TextView>(R.id.tv_booking_date).text = DateFormatter.formatDate(date, DateFormat.SHORT)
    }


    private fun initNodes(pickupNode: PNode, dropoffNode: PNode) {

        // Both dots use the same ic_dot drawable, tinted with different colors, so pickup and
        // dropoff can be told apart at a glance.
        val pickupDot = Toolbox.tint(container.context, R.drawable.ic_dot, R.color.colorPickup)
        val dropoffDot = Toolbox.tint(container.context, R.drawable.ic_dot, R.color.colorDropoff)

        container.findViewById<ImageView>(R.id.imageView_node_pickup).setImageDrawable(pickupDot)
        container.findViewById<ImageView>(R.id.imageView_node_dropoff).setImageDrawable(dropoffDot)

        container.findViewById<TextView>(R.id.tv_node_pickup).text = pickupNode.name
        container.findViewById<TextView>(R.id.tv_node_dropoff).text = dropoffNode.name
    }

    private fun initBookingTime(pickupDate: Date, dropoffDate: Date) {

        val pickupHour = DateFormatter.formatTime(pickupDate, DateFormat.SHORT)
        val dropoffHour = DateFormatter.formatTime(dropoffDate, DateFormat.SHORT)

        // Joins the two short times with a dash, for example "09:05 - 09:40" in a 24-hour locale.
        val hourText = "$pickupHour - $dropoffHour"
        container.findViewById<TextView>(R.id.tv_pickup_dropoff_hour).text = hourText
        container.findViewById<TextView>(R.id.tv_pickup_dropoff_hour).setTextColor(ContextCompat.getColor(container.context, R.color.colorPrimary))
    }

    private fun initBookingPrice(price: Double) {

        // A price of 0.0 or less removes the price view instead of showing a zero amount.
        if (price > 0) {
            showPrice()
            // price.toString() turns 12.5 into "12.5", which is formatted with the configured
            // currency.
            container.findViewById<TextView>(R.id.tv_booking_price).text = Toolbox.formatPrice(price.toString(), ParametersManager.currency)
        } else {
            hidePrice()
        }
    }


    /**
     * Needed because a recycled holder may still have its price view removed from an earlier row
     * with no price.
     */
    private fun showPrice() {
        container.findViewById<TextView>(R.id.tv_booking_price).show()
    }

    private fun hidePrice() {
        container.findViewById<TextView>(R.id.tv_booking_price).remove()
    }
}
