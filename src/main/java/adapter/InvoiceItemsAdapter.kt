/*
 * Binds a fixed list of invoice lines into a RecyclerView, one bare TextView per row made from the
 * adapter's context. Each bind picks the signed amount for the row and formats it in the session
 * currency.
 */
package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.models.backend.DiscountType
import io.ralbetia.models.backend.InvoiceLine
import io.ralbetia.utils.Toolbox
import session.Session

/** One row per invoice line: "quantity x label", then the discount (percentage lines) or the amount. */
class InvoiceItemsAdapter(private val context: Context, private val lines: List<InvoiceLine>) : RecyclerView.Adapter<InvoiceItemsAdapter.LineVH>() {
    class LineVH(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LineVH(TextView(context))

    override fun getItemCount() = lines.size

    override fun onBindViewHolder(holder: LineVH, position: Int) {
        val line = lines[position]
        // Percentage lines show their discount negated, so a discountAmount of 2.5 is formatted as
        // -2.5. Every other type shows line.amount unchanged.
        val amount = if (line.item.type == DiscountType.PERCENTAGE) -line.discountAmount else line.amount
        // The amount is turned into text before formatting, so formatPrice always receives a
        // string.
        holder.text.text = "${line.quantity} x ${line.item.label}   ${Toolbox.formatPrice(amount.toString(), Session.currency)}"
    }
}
