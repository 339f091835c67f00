/*
 * Reads the refund policies afresh on every open and opens the first in a browser; an empty list
 * does nothing.
 */
package refund

import android.app.Activity
import io.ralbetia.utils.Toolbox
import session.Session

/** Opens the refund policy (its address, the first of the server's refund policies). */
class RefundPolicyHandler(private val activity: Activity) {
    fun open() {
        Session.config.refundPolicies.firstOrNull()?.let { Toolbox.startIntentBrowser(activity, it) }
    }
}
