package io.ralbetia.ralbetia_android_design_system_module.pui.tooltip.information
import android.content.Context
import android.util.AttributeSet
class PUIToolTipInformation(c: Context, a: AttributeSet?) : androidx.appcompat.widget.AppCompatTextView(c, a) { fun initToolTipText(t: String) { text = t } }
