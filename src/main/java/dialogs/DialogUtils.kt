package dialogs

import android.app.Activity
import i.e_2
import io.ralbetia.utils.Toolbox

/** The dialogs of the Java wallet screens, made with the app's Toolbox. */
object DialogUtils {
    @JvmStatic fun showProgressDialog(activity: Activity): e_2 = e_2(Toolbox.showLoadingDialog(activity))

    /**
     * Asks to confirm [message]; [positive] runs [action]. [extra] and [defaults] (the Kotlin defaults mask
     * of the call) change nothing here.
     */
    @JvmStatic fun showConfirmDialog(activity: Activity, message: String, title: String?, positive: String?, negative: String,
                                     action: Runnable, extra: Any?, defaults: Int) {
        Toolbox.showSimpleCustomDialog(activity, message, title, positive, negative) { action.run() }
    }
}
