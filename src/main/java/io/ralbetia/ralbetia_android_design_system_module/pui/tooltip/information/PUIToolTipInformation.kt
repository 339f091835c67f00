/*
 * A text view that paints its background with pui_tooltip_information when it is created.
 * initToolTipText only sets the text, and the constructors work from both XML and code.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui.tooltip.information

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * The PUI kit's information tooltip: a short explanation on the information colour.
 */
class PUIToolTipInformation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Runs after the superclass has applied the XML attributes, so this colour replaces any
        // background set in a layout.
        setBackgroundColor(ContextCompat.getColor(context, R.color.pui_tooltip_information))
    }

    fun initToolTipText(text: String) {
        this.text = text
    }
}
