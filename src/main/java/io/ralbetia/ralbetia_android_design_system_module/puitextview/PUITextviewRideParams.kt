/*
 * A text view that applies AppCompat's Body1 appearance at construction. This runs after the XML
 * attributes, so for every attribute the appearance defines it replaces the value set in a layout.
 */
package io.ralbetia.ralbetia_android_design_system_module.puitextview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

/**
 * The PUI kit's clickable search parameter (date, seats, equipment).
 */
class PUITextviewRideParams @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        TextViewCompat.setTextAppearance(this, androidx.appcompat.R.style.TextAppearance_AppCompat_Body1)
    }
}
