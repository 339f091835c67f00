/*
 * Inflates the invoice layout into the parent and fills its two text views from the booking; the
 * binding is kept so callers can reach those views after construction.
 */
package views

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import io.ralbetia.models.backend.PBooking
import io.ralbetia.utils.DateFormatter
import io.ralbetia.utils.Toolbox
import io.ralbetia.padamvx.R
import session.Session
import java.text.DateFormat

/** The booked ride on its invoice, in [parent]: date, stops, seats, and its amount (hidden until the page shows it). */
class InvoiceInformationsView(context: Context, parent: LinearLayout, booking: PBooking) {
    class Binding(val tvBookingRide: TextView, val tvAmountBooking: TextView)

    val binding: Binding

    init {
        // With attachToRoot true, inflate returns the parent itself, so the ids below are searched
        // within it.
        val view = LayoutInflater.from(context).inflate(R.layout.view_invoice_informations, parent, true)
        binding = Binding(view.findViewById(R.id.tv_booking_ride), view.findViewById(R.id.tv_amount_booking))
        // LABEL_INVOICE_RIDE must take its four arguments in this order: date, pickup name,
        // dropoff name, seats.
        binding.tvBookingRide.text = String.format(context.getString(R.string.LABEL_INVOICE_RIDE), DateFormatter.formatDate(booking.pickupTime, DateFormat.SHORT),
            booking.pickupNode.name, booking.dropoffNode.name, booking.seats)
        binding.tvAmountBooking.text = Toolbox.formatPrice(booking.invoice.total.toString(), Session.currency)
    }
}
