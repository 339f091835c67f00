/*
 * Gives Java code thin wrappers over Toolbox. The progress dialog is returned so the caller can
 * dismiss it later.
 */
package dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import io.ralbetia.utils.Toolbox

/** The dialogs of the Java wallet screens, made with the app's Toolbox. */
object DialogUtils {
    @JvmStatic fun showProgressDialog(activity: Activity): AlertDialog = Toolbox.showLoadingDialog(activity)

    /** Asks to confirm [message]; [positive] runs [action]. */
    @JvmStatic fun showConfirmDialog(activity: Activity, message: String, title: String?, positive: String?, negative: String,
                                     action: Runnable) {
        // Only one callback is supplied, and it runs the Runnable; the title and positive label
        // may be null.
        Toolbox.showSimpleCustomDialog(activity, message, title, positive, negative) { action.run() }
    }
}
