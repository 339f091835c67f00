package i

import androidx.appcompat.app.AlertDialog

/** The progress dialog of the Java wallet screens: the app's loading dialog. */
class e_2(val loading: AlertDialog) {
    fun dismiss() = loading.dismiss()
}
