package io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton
import android.content.Context
import android.util.AttributeSet
class PUIButtonPrimary(c: Context, a: AttributeSet?) : androidx.appcompat.widget.AppCompatButton(c, a)
