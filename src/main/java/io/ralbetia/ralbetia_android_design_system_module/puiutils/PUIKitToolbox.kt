/*
 * Stateless helpers shared by the kit's views and screens. determineContrastedColor picks the text
 * colour for the primary button: white, with luminance 1.0, gets black, and pure blue, with
 * luminance about 0.07, gets white. tintWithColor colours the ride component's dots. Both dialogs
 * are built with AlertDialog and shown at once, so the caller must pass a context that can host a
 * window, such as an activity.
 */
package io.ralbetia.ralbetia_android_design_system_module.puiutils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat

/**
 * The PUI kit's helpers: readable colours, tinting and the kit's dialogs.
 */
object PUIKitToolbox {
    /**
     * How long the temporary success dialog stays on screen before the delayed dismiss runs.
     */
    private const val TEMP_DIALOG_MILLIS = 2000L

    /** Black on light colours, white on dark ones, so a text stays readable on [color]. */
    @ColorInt
    fun determineContrastedColor(@ColorInt color: Int): Int =
        if (ColorUtils.calculateLuminance(color) > 0.5) Color.BLACK else Color.WHITE

    /**
     * mutate() first, so the tint changes only this drawable and not others loaded from the same
     * resource; wrap lets DrawableCompat apply the tint on every API level.
     */
    fun tintWithColor(context: Context, drawable: Drawable, @ColorInt color: Int): Drawable =
        DrawableCompat.wrap(drawable.mutate()).also { DrawableCompat.setTint(it, color) }

    /** A success message that closes by itself after two seconds. */
    fun showSuccessTempDialog(context: Context, message: String) {
        val dialog = AlertDialog.Builder(context).setMessage(message).show()
        // Posted on the main looper because a dialog must be dismissed on the UI thread; nothing
        // cancels the post, so it always runs after the delay.
        Handler(Looper.getMainLooper()).postDelayed({
            // Skips the dismiss when the hosting activity is finishing or destroyed, and also when
            // the user has already closed the dialog.
            val gone = context is Activity && (context.isFinishing || context.isDestroyed)
            if (!gone && dialog.isShowing) dialog.dismiss()
        }, TEMP_DIALOG_MILLIS)
    }

    /** A confirmation: the positive button runs [action], the negative one only closes. */
    fun showRalbetiaCustomDialog(
        context: Context,
        message: String,
        positiveButtonString: String,
        negativeButtonString: String,
        action: () -> Unit
    ) {
        // The negative button has no listener, so it only closes the dialog and action never runs.
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(positiveButtonString) { _, _ -> action() }
            .setNegativeButton(negativeButtonString, null)
            .show()
    }
}
