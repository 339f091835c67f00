/*
 * Makes the view's current typeface bold at construction, keeping the family that the style or XML
 * gave it.
 */
package io.ralbetia.ralbetia_android_design_system_module.puitextview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The PUI kit's bold body text.
 */
class PUITextViewSimpleBold @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Passing the current typeface with BOLD derives a bold variant of that same family
        // instead of switching to the default font.
        setTypeface(typeface, Typeface.BOLD)
    }
}
