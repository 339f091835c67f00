/*
 * Forwards a tap to RefundPolicyHandler.open only when built with OPEN_POLICY; any other action
 * value makes the click do nothing.
 */
package listener

import android.view.View
import refund.RefundPolicyHandler

/** The refund-policy link: action 1 opens the policy. */
class RefundPolicyClickListener(private val handler: RefundPolicyHandler, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (action == OPEN_POLICY) handler.open()
    }

    companion object {
        const val OPEN_POLICY = 1
    }
}
