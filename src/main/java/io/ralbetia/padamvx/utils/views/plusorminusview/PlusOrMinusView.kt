/*
 * The count lives only in value. Each accepted tap moves it by one, redraws through refresh, then
 * reports. Construction never calls the listener, so only the caller knows the starting value.
 */
package io.ralbetia.padamvx.utils.views.plusorminusview

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import io.ralbetia.padamvx.R
import io.ralbetia.utils.stringTag

/**
 * A − value + counter drawn in [parent], starting at [current]: − lowers it while it is above [min], + raises it
 * while it is below [max] (a bound of 0 on a full group only blocks +); each tap reports the new value to [listener].
 */
class PlusOrMinusView(
    context: Context,
    parent: LinearLayout,
    private val min: Int,
    private val max: Int,
    current: Int,
    private val viewType: String,
    private val listener: PlusOrMinusDelegate
) {
    private var value = current
    private val minusButton: Button
    private val plusButton: Button
    private val valueText: TextView

    init {
        parent.removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.view_plus_or_minus, parent, true)
        // Found in parent, since the inflate attached the layout to it.
        minusButton = parent.findViewById(R.id.btn_minus)
        plusButton = parent.findViewById(R.id.btn_plus)
        valueText = parent.findViewById(R.id.tv_plus_or_minus_value)
        minusButton.setOnClickListener {
            // Repeats the bound check behind refresh's disabled state, so no tap can pass a bound.
            if (value > min) {
                value--
                refresh()
                listener.onMinusClicked(value, viewType, it.stringTag())
            }
        }
        plusButton.setOnClickListener {
            if (value < max) {
                value++
                refresh()
                listener.onPlusClicked(value, viewType, it.stringTag())
            }
        }
        // A start outside the bounds is shown as given: min 0, max 2, current 5 shows 5 with only
        // minus enabled.
        refresh()
    }

    private fun refresh() {
        valueText.text = value.toString()
        minusButton.isEnabled = value > min
        plusButton.isEnabled = value < max
    }
}
