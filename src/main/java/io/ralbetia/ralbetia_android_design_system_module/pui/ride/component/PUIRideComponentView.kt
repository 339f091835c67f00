/*
 * Builds a vertical layout in its constructor: the departure line, then the arrival line, each a
 * TextView with a pui_dot drawable at its start, tinted with the pickup or dropoff colour and
 * spaced by pui_spacing. Building the view also empties the container and adds itself to it, so
 * constructing one is enough to show it. A second one built on the same container replaces the
 * first.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui.ride.component

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.ralbetia.ralbetia_android_design_system_module.R
import io.ralbetia.ralbetia_android_design_system_module.puiutils.PUIKitToolbox

/**
 * The PUI kit's ride summary: the departure line above the arrival line, each marked with its colour.
 * It takes the place of whatever [container] held.
 */
class PUIRideComponentView(container: ViewGroup, departure: String, arrival: String) : LinearLayout(container.context) {

    init {
        orientation = VERTICAL
        addView(line(departure, R.color.colorPickup))
        addView(line(arrival, R.color.colorDropoff))
        // This runs only after both lines are built, so the container is never left empty halfway
        // through.
        container.removeAllViews()
        container.addView(this)
    }

    private fun line(text: String, color: Int) = TextView(context).apply {
        this.text = text
        // tintWithColor mutates the drawable before tinting, so the two dots keep separate colours
        // even though both come from pui_dot.
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            PUIKitToolbox.tintWithColor(context, ContextCompat.getDrawable(context, R.drawable.pui_dot)!!, ContextCompat.getColor(context, color)),
            null, null, null
        )
        compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.pui_spacing)
    }
}
