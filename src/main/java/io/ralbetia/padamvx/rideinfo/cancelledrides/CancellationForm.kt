/*
 * Inflates view_cancellation_form into a vertical layout whose send button stays disabled until
 * setReasons puts a CancellationReasonBookingView into block_reasons. A send tap posts the
 * selected reason and the comment for the booking's id under a loading dialog. On success it
 * closes the dialog, shows the server message and removes the form.
 */
package io.ralbetia.padamvx.rideinfo.cancelledrides

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PBooking
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.cancelbooking.CancellationReasonBookingView
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.remove

/**
 * Tells why a booking was cancelled: once the reasons are given ([setReasons]), the rider picks one, may add a
 * comment, and sends them (commentCancelledBooking); the form then goes away.
 */
class CancellationForm(context: Context, private val booking: PBooking) : LinearLayout(context) {
    /**
     * Null until setReasons runs; commentCancelledBooking reads the chosen reason and the comment
     * from it.
     */
    private var reasonView: CancellationReasonBookingView? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_cancellation_form, this, true)
        findViewById<Button>(R.id.btn_send).apply {
            // Starts disabled so that no send can happen before any reasons exist.
            isEnabled = false
            setOnClickListener { commentCancelledBooking() }
        }
    }

    fun setReasons(reasons: List<String>) {
        val reasonView = CancellationReasonBookingView(context, booking, reasons)
        findViewById<ViewGroup>(R.id.block_reasons).apply {
            // A second setReasons call replaces the earlier reason view instead of stacking
            // another one below it.
            removeAllViews()
            addView(reasonView.view)
        }
        this.reasonView = reasonView
        findViewById<Button>(R.id.btn_send).isEnabled = true
    }

    private fun commentCancelledBooking() {
        // With no reasons set yet, this returns without a request or a loading dialog.
        val form = reasonView ?: return
        val loading = Toolbox.showLoadingDialog(context)
        Ralbetia.api.commentCancelledBooking(booking.id, form.getSelectedReason(), form.getComment(), { message ->
            loading.dismiss()
            Toolbox.showSuccessSnackBar(context, message)
            remove()
        }, CancellationFormCommentCancelledBooking(loading, this, null))
    }
}
