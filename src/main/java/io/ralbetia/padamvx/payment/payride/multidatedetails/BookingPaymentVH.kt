/*
 * Fills one row of the multi-date payment list from a PDRTProposition. bindView first calls
 * initView, which sets the dated title, the ride component and the amount. It then sets the
 * separator visibility from isLast, which the adapter computes. All views are found through the
 * stored view, and the context is used for string resources.
 */
package io.ralbetia.padamvx.payment.payride.multidatedetails

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PNode
import io.ralbetia.ralbetia_android_design_system_module.pui.ride.component.PUIRideComponentView
import io.ralbetia.ralbetia_android_design_system_module.puiutils.show
import io.ralbetia.padamvx.R
import io.ralbetia.utils.DateFormatter
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.changeVisibility

import java.text.DateFormat
import java.util.Date

class BookingPaymentVH(private val view: View, private val context: Context) : RecyclerView.ViewHolder(view) {

    fun bindView(booking: PDRTProposition, isLast: Boolean) {
        initView(booking)
        // No separator below the last booking
        view.findViewById<AppCompatImageView>(R.id.separator).changeVisibility(!isLast)
    }

    private fun initView(booking: PDRTProposition) {
        initBookingDate(booking.pickupDateTime)
        initRideComponent(booking.pickupNode, booking.dropoffNode, booking.pickupDateTime, booking.dropoffDateTime)
        // The row shows initialPrice, while the summary total in MultiDateDetailsView sums price,
        // so a row amount and the total need not match.
        initPriceAmount(booking.initialPrice)
    }

    private fun initRideComponent(pickupNode: PNode, dropoffNode: PNode, pickupTime: Date, dropOffTime: Date) {
        val pickupTime = DateFormatter.formatTime(pickupTime, DateFormat.SHORT)
        val dropoffTime = DateFormatter.formatTime(dropOffTime, DateFormat.SHORT)
        // Time and stop name are joined by three spaces, for example "09:05   Station A".
        var pickupNode = "$pickupTime   ${pickupNode.name}"
        var dropoffNode = "$dropoffTime   ${dropoffNode.name}"
        val blockRideComponent = view.findViewById<LinearLayout>(R.id.block_ride_component)
        // The component receives the container and both labels, and the created instance is not
        // kept.
        PUIRideComponentView(blockRideComponent, pickupNode, dropoffNode)
    }

    private fun initBookingDate(pickupDate: Date) {
        val bookingDate = DateFormatter.formatDate(pickupDate, DateFormat.SHORT)
        // The localized template receives the short pickup date as its single argument.
        view.findViewById<TextView>(R.id.tv_title_date_booking).text = String.format(context.getString(R.string.LABEL_DATE_TRIP_MULTIDATE_DETAIL), bookingDate)
    }

    private fun initPriceAmount(price: Double) {
        view.findViewById<TextView>(R.id.tv_amount_booking).text = Toolbox.formatPrice(price.toString(), ParametersManager.currency)
        // The amount is shown unconditionally, even for a price of 0.0, unlike the invoice row.
        view.findViewById<TextView>(R.id.tv_amount_booking).show()
    }
}
