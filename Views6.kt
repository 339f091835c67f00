package io.ralbetia.ralbetia_android_design_system_module.puiutils
import android.content.Context
object PUIKitToolbox { fun showSuccessTempDialog(c: Context, m: String) { android.widget.Toast.makeText(c, m, 0).show() } }
