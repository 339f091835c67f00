/*
 * A text view that applies the PUITextviewLink style at construction and then underlines its text.
 * Both steps run after the XML attributes, so they take priority over a layout's text appearance.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * The PUI kit's inline link: an underlined text in the link style.
 */
class PUITextviewLink @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        TextViewCompat.setTextAppearance(this, R.style.PUITextviewLink)
        // The underline flag is OR-ed into the existing flags, which keeps anti-aliasing and any
        // other paint flags that are already set.
        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
}
