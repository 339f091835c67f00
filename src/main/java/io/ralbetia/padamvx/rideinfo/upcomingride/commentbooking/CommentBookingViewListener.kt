/*
 * A single-method callback; CommentBookingView calls it on each Confirm tap with the field's
 * current text.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride.commentbooking

/** Receives the comment the rider confirmed in a [CommentBookingView]. */
interface CommentBookingViewListener {
    fun onConfirmClicked(comment: String)
}
