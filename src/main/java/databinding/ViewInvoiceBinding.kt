package databinding

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** The views of view_invoice that the payment-information page fills. */
class ViewInvoiceBinding(
    val root: ConstraintLayout,
    val blockInvoiceInformations: LinearLayout,
    val recyclerInvoiceDiscounts: RecyclerView,
    val recyclerInvoiceFlatFares: RecyclerView,
    val tvInvoiceAmount: AppCompatTextView,
    val tvInvoiceTitle: AppCompatTextView
)
