package io.ralbetia.padamvx.utils.views.bookinginfo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.payment.payride.invoice.views.BookingInvoiceVH
import io.ralbetia.utils.DateFormatter
import io.ralbetia.utils.remove
import io.ralbetia.utils.show

/**
 * The booked ride in short, added to [parent]: date, stops, hours and price (a BookingInvoiceVH row), with
 * the number of seats.
 */
class BookingThumbnailView(private val context: Context, parent: ViewGroup, private val proposition: PDRTProposition, totalSeats: Int) {
    private val view: View = LayoutInflater.from(context).inflate(R.layout.item_booking_invoice, parent, false)

    init {
        parent.addView(view)
        BookingInvoiceVH(view).bindView(proposition)
        view.findViewById<TextView>(R.id.tv_booking_seats).text = String.format(context.getString(R.string.LABEL_BOOKING_SEATS), totalSeats)
    }

    fun setRideAtBookingDateTitle() {
        view.findViewById<TextView>(R.id.tv_booking_title).text =
            String.format(context.getString(R.string.LABEL_RIDE_AT_DATE), DateFormatter.formatDate(proposition.pickupDateTime, 3))
    }

    fun removeBookingPrice() {
        view.findViewById<View>(R.id.tv_booking_price).remove()
    }

    fun showBookingPrice() {
        view.findViewById<View>(R.id.tv_booking_price).show()
    }
}
