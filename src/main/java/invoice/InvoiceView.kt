/*
 * Holds state only: context and binding must be assigned before they are read, and informationView
 * may stay null.
 */
package invoice

import android.content.Context
import databinding.ViewInvoiceBinding
import views.InvoiceInformationsView

/** The invoice card of the payment-information page, which the page fills. */
class InvoiceView {
    lateinit var context: Context
    lateinit var binding: ViewInvoiceBinding
    var informationView: InvoiceInformationsView? = null
}
