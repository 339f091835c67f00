/*
 * A text view with AppCompat's Small appearance, applied after the XML attributes. The icon
 * property both stores the drawable and draws it at the start edge.
 */
package io.ralbetia.ralbetia_android_design_system_module.puitextview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

/**
 * The PUI kit's tag: a short value (date, price, seats…) with an optional icon before it.
 */
class PUITextviewTag @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        TextViewCompat.setTextAppearance(this, androidx.appcompat.R.style.TextAppearance_AppCompat_Small)
    }

    var icon: Drawable? = null
        set(value) {
            field = value
            // Assigning null removes the icon; any assignment also clears the top, end and bottom
            // compound drawables.
            setCompoundDrawablesRelativeWithIntrinsicBounds(value, null, null, null)
        }
}
