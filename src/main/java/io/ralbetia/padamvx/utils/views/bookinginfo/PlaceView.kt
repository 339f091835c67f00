/*
 * Builds its two labels in code rather than from a layout, so parent decides how they line up; the
 * time is bold, with spacing on its end side.
 */
package io.ralbetia.padamvx.utils.views.bookinginfo

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import io.ralbetia.padamvx.R
import io.ralbetia.utils.DateFormatter
import java.text.DateFormat
import java.util.Date

/**
 * A stop of a proposition, drawn in [parent] (a row): its time, then its name.
 */
class PlaceView(context: Context, parent: ViewGroup, name: String, dateTime: Date) {

    init {
        parent.removeAllViews()
        parent.addView(TextView(context).apply {
            text = DateFormatter.formatTime(dateTime, DateFormat.SHORT)
            setTypeface(typeface, Typeface.BOLD)
            // Relative padding keeps the gap after the time in right-to-left layouts too.
            setPaddingRelative(0, 0, context.resources.getDimensionPixelSize(R.dimen.pui_spacing), 0)
        })
        parent.addView(TextView(context).apply { text = name })
    }
}
