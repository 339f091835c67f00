/*
 * A text view that applies AppCompat's Caption appearance at construction. This runs after the XML
 * attributes, so for every attribute the appearance defines it replaces the value set in a layout.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

/**
 * The PUI kit's small label.
 */
class PUITextviewLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        TextViewCompat.setTextAppearance(this, androidx.appcompat.R.style.TextAppearance_AppCompat_Caption)
    }
}
