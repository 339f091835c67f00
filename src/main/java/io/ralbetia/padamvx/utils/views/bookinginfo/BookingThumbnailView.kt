/*
 * Built once over a parent it empties: it binds the invoice row, fills the seat count, then hides
 * the price. Callers can retitle it with setRideAtBookingDateTitle and toggle the price
 * afterwards.
 */
package io.ralbetia.padamvx.utils.views.bookinginfo

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.payment.payride.invoice.views.BookingInvoiceVH
import io.ralbetia.utils.DateFormatter
import io.ralbetia.utils.remove
import io.ralbetia.utils.show
import java.text.DateFormat

/**
 * The summary of the ride being paid, drawn in [parent]: its title, the ride's invoice row (date, stops,
 * hours and, on demand, price, bound by [BookingInvoiceVH]) and the seats.
 */
class BookingThumbnailView(
    private val context: Context,
    parent: ViewGroup,
    private val proposition: PDRTProposition,
    totalSeats: Int
) {
    private val title: TextView
    private val price: TextView

    init {
        // Emptied first, so building again over the same parent replaces the summary instead of
        // adding another.
        parent.removeAllViews()
        val view = LayoutInflater.from(context).inflate(R.layout.view_booking_thumbnail, parent, true)
        title = view.findViewById(R.id.tv_booking_thumbnail_title)
        price = view.findViewById(R.id.tv_booking_price)
        BookingInvoiceVH(view).bindView(proposition)
        view.findViewById<TextView>(R.id.tv_booking_thumbnail_seats).text =
            context.getString(R.string.LABEL_THUMBNAIL_SEATS, totalSeats)
        // Hidden last, after bindView, so the price starts hidden until showBookingPrice is
        // called.
        price.remove()
    }

    /** Titles the summary with the ride's day. */
    fun setRideAtBookingDateTitle() {
        // Formats proposition.pickupDateTime in DateFormat.SHORT style into LABEL_RIDE_AT_DATE.
        title.text = context.getString(
            R.string.LABEL_RIDE_AT_DATE,
            DateFormatter.formatDate(proposition.pickupDateTime, DateFormat.SHORT)
        )
    }

    /**
     * Toggling changes visibility only; the price text itself is not touched here.
     */
    fun showBookingPrice() = price.show()

    fun removeBookingPrice() = price.remove()
}
