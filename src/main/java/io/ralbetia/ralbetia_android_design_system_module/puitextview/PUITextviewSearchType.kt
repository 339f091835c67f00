/*
 * A text view with AppCompat's Body1 appearance, applied after the XML attributes. setStartIcon
 * places a drawable at its start edge at the drawable's intrinsic size.
 */
package io.ralbetia.ralbetia_android_design_system_module.puitextview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

/**
 * The PUI kit's place field of the search form: a clickable text with an icon at its start.
 */
class PUITextviewSearchType @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        TextViewCompat.setTextAppearance(this, androidx.appcompat.R.style.TextAppearance_AppCompat_Body1)
    }

    fun setStartIcon(icon: Drawable) {
        // Relative placement puts the icon on the left in left-to-right layouts and on the right
        // in right-to-left ones; the top, end and bottom drawables are cleared.
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
    }
}
