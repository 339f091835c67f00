package refund

import android.app.Activity
import android.content.Intent
import android.net.Uri
import session.Session

/** Opens the refund policy (its address, the first of the server's refund policies). */
class RefundPolicyHandler(private val activity: Activity) {
    fun open() {
        Session.config.refundPolicies.firstOrNull()?.let { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }
}
