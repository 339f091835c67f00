package io.ralbetia.ralbetia_android_design_system_module.puitextview
import android.content.Context
import android.util.AttributeSet
class PUITextviewTitlePage(c: Context, a: AttributeSet?) : androidx.appcompat.widget.AppCompatTextView(c, a)
