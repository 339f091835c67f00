/*
 * Inflates view_cancellation_reason with no parent and fills its radio group with one button per
 * reason, in list order. The caller adds view to its own layout and later reads getSelectedReason
 * and getComment.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.cancelbooking

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import io.ralbetia.models.backend.PBooking
import io.ralbetia.padamvx.R

/**
 * The form of a cancelled booking's reason: one choice among [reasons] (the first to start with) and a free comment.
 */
class CancellationReasonBookingView(context: Context, booking: PBooking, private val reasons: List<String>) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.view_cancellation_reason, null, false)
    private val group = view.findViewById<RadioGroup>(R.id.group_reasons)

    init {
        reasons.forEachIndexed { index, reason ->
            group.addView(RadioButton(context).apply { id = View.generateViewId(); text = reason; isChecked = index == 0 })
        }
    }

    /**
     * Looks up the index of the first checked button and maps it back to reasons: with [a, b, c]
     * and the second button checked, index 1 gives b. When none is checked, -1 falls to getOrElse
     * and yields "".
     */
    fun getSelectedReason(): String =
        reasons.getOrElse((0 until group.childCount).firstOrNull { (group.getChildAt(it) as RadioButton).isChecked } ?: -1) { "" }

    fun getComment(): String = view.findViewById<EditText>(R.id.edit_comment).text.toString()
}
