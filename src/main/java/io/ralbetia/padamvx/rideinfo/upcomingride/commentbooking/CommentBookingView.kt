/*
 * Sets its content in the constructor, so its views exist as soon as the dialog is built. The
 * field starts from the booking JSON's "comment" value, which optString gives as empty text when
 * it is absent. Confirm passes the current text without dismissing anything itself.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride.commentbooking

import android.content.Context
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatDialog
import io.ralbetia.models.backend.PBooking
import io.ralbetia.padamvx.R

/**
 * A dialog where the rider writes a comment for the driver on the booking (its current one to start with);
 * Confirm hands it to the listener, which closes the dialog once it is saved.
 */
class CommentBookingView(context: Context, booking: PBooking, listener: CommentBookingViewListener) : AppCompatDialog(context) {
    init {
        setContentView(R.layout.dialog_comment_booking)
        val comment = findViewById<EditText>(R.id.edit_comment)!!
        comment.setText(booking.json.optString("comment"))
        findViewById<Button>(R.id.btn_confirm)!!.setOnClickListener { listener.onConfirmClicked(comment.text.toString()) }
        // Cancel closes the dialog without calling the listener, so no request is made.
        findViewById<Button>(R.id.btn_cancel)!!.setOnClickListener { dismiss() }
    }
}
