package io.ralbetia.ralbetia_android_design_system_module.pui.tooltip.neutral
import android.content.Context
import android.util.AttributeSet
class PUIToolTipInfoStatus(c: Context, a: AttributeSet?) : androidx.appcompat.widget.AppCompatTextView(c, a) {
  enum class InformationStatus { SUCCESS, FAILURE }
  var status: InformationStatus? = null
  fun setStatus(s: InformationStatus) { status = s }
  fun initToolTipText(t: String) { text = t } }
