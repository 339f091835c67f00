package io.ralbetia.utils

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog

fun View.show() {
    visibility = View.VISIBLE
}

fun View.remove() {
    visibility = View.GONE
}

/**
 * Shows the dialog unless [context] is an activity that is finishing or gone, where showing would crash.
 */
fun AlertDialog.safeShow(context: Context) {
    if (context is Activity && (context.isFinishing || context.isDestroyed)) return
    show()
}
