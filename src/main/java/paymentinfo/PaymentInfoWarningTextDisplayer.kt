/*
 * Its only effect is constructing a PaymentInfoView with the context and parent during init; no
 * reference to it is kept.
 */
package paymentinfo

import android.content.Context
import android.view.ViewGroup
import io.ralbetia.padamvx.utils.views.payment.PaymentInfoView

/** The payment information text and terms link, shown in [parent]. */
class PaymentInfoWarningTextDisplayer(context: Context, parent: ViewGroup) {
    init {
        PaymentInfoView(context, parent)
    }
}
