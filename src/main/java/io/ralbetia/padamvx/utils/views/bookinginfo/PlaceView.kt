package io.ralbetia.padamvx.utils.views.bookinginfo

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import io.ralbetia.padamvx.R
import io.ralbetia.utils.DateFormatter
import java.text.DateFormat
import java.util.Date

/**
 * A stop of a ride and its time, as the only child of [parent].
 */
class PlaceView(context: Context, parent: ViewGroup, name: String, dateTime: Date) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_place, parent, false)
        view.findViewById<TextView>(R.id.tv_place_time).text = DateFormatter.formatTime(dateTime, DateFormat.SHORT)
        view.findViewById<TextView>(R.id.tv_place_name).text = name
        parent.removeAllViews()
        parent.addView(view)
    }
}
