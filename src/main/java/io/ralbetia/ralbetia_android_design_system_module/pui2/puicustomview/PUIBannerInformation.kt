/*
 * Inflates pui_banner_information into itself and wires the close icon to hide the whole banner.
 * initBannerText and setMessage both write the same message view. A closed banner stays hidden
 * until something makes it visible again, for example View.show.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puicustomview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * The PUI kit's information banner: a message and a close icon that hides the banner.
 */
class PUIBannerInformation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.pui_banner_information, this)
        // GONE rather than INVISIBLE, so the parent layout closes the gap the banner leaves.
        findViewById<View>(R.id.imageView_close_banner).setOnClickListener { visibility = View.GONE }
    }

    fun initBannerText(text: String) = setMessage(text)

    fun setMessage(text: String) {
        findViewById<TextView>(R.id.tv_banner_message).text = text
    }
}
