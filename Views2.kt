package io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview
import android.content.Context
import android.util.AttributeSet
class PUITextviewTitle(c: Context, a: AttributeSet?) : androidx.appcompat.widget.AppCompatTextView(c, a)
