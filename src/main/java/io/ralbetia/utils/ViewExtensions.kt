/*
 * Visibility and enabled-state helpers for views, each with a Java-named entry point, plus an
 * analytics tag reader and a dialog show that skips finishing or destroyed activities.
 */
package io.ralbetia.utils

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog

fun View.show() {
    visibility = View.VISIBLE
}

@JvmName("showView")
fun show(view: View) = view.show()

fun View.remove() {
    visibility = View.GONE
}

@JvmName("removeView")
fun remove(view: View) = view.remove()

/** INVISIBLE: the view keeps its place in the layout, unlike [remove]. */
fun View.hide() {
    visibility = View.INVISIBLE
}

@JvmName("hideView")
fun hide(view: View) = view.hide()

fun View.changeVisibility(visible: Boolean) {
    // False maps to GONE, so the view also gives up its space; use hide for INVISIBLE.
    if (visible) show() else remove()
}

fun View.enable() {
    isEnabled = true
}

@JvmName("enableView")
fun enable(view: View) = view.enable()

fun View.disable() {
    isEnabled = false
}

@JvmName("disableView")
fun disable(view: View) = view.disable()

/**
 * The view's analytics tag: its tag when one is set, else the entry name of its id ("" without id).
 */
fun View.stringTag(): String {
    (tag as? String)?.let { return it }
    if (id == View.NO_ID) return ""
    // getResourceEntryName throws NotFoundException for an id that is not a resource, such as one
    // from View.generateViewId, so that case also gives an empty tag.
    return try {
        resources.getResourceEntryName(id)
    } catch (e: android.content.res.Resources.NotFoundException) {
        ""
    }
}

/**
 * Shows the dialog unless [context] is an activity that is finishing or gone, where showing would crash.
 */
fun AlertDialog.safeShow(context: Context) {
    if (context is Activity && (context.isFinishing || context.isDestroyed)) return
    show()
}
