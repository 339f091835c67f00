/*
 * A text view whose text colour follows a status. setStatus resolves the enum's colour resource
 * against the view's context and applies it; until then the text keeps its style's colour.
 * initToolTipText leaves the colour alone, so the two calls can come in either order.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui.tooltip.neutral

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * The PUI kit's status tooltip: a short text whose colour tells a success or a failure.
 */
class PUIToolTipInfoStatus @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Each constant holds a colour resource id, not a colour value, and it is resolved only when
     * applied.
     */
    enum class InformationStatus(@ColorRes val color: Int) {
        SUCCESS(R.color.pui_status_success),
        FAILURE(R.color.pui_status_failure)
    }

    fun setStatus(status: InformationStatus) {
        setTextColor(ContextCompat.getColor(context, status.color))
    }

    fun initToolTipText(text: String) {
        this.text = text
    }
}
