/*
 * A button tinted with colorPrimary, whose text colour determineContrastedColor picks from the
 * primary colour's luminance: black above 0.5, white otherwise. Both values are set in init, after
 * the style and the XML attributes, so they replace a background tint or text colour given in a
 * layout.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import io.ralbetia.ralbetia_android_design_system_module.R
import io.ralbetia.ralbetia_android_design_system_module.puiutils.PUIKitToolbox

/**
 * The PUI kit's main action button: filled with the primary colour.
 */
class PUIButtonPrimary @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary))
        setTextColor(PUIKitToolbox.determineContrastedColor(ContextCompat.getColor(context, R.color.colorPrimary)))
    }
}
