/*
 * A text view whose background is set to pui_banner_alert at construction, after the XML
 * attributes, so it replaces any background from a layout. initBannerText only changes the text.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puicustomview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * The PUI kit's alert banner: a warning message on the alert colour.
 */
class PUIBannerAlert @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.pui_banner_alert))
    }

    fun initBannerText(text: String) {
        this.text = text
    }
}
