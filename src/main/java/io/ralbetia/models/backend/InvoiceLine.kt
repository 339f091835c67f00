/*
 * Reads one invoice line with its nested discount item, and the setters write each change back
 * into json. A missing item gives an empty InvoiceItem, so item is never null.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** One invoice line: a discount item applied to a number of seats. The screen computes the amounts. */
class InvoiceLine(json: JSONObject = JSONObject()) : PJSONModel(json) {
    override var id = readInt("id")
    var item: InvoiceItem = readModel("item") { InvoiceItem(it) } ?: InvoiceItem()
        set(value) { field = value; write("item", value.json) }
    var quantity: Int = readInt("quantity", 0)
        set(value) { field = value; write("quantity", value) }
    /**
     * value has no setter, so it is read once and never written back to json.
     */
    val value: Double = readDouble("value", 0.0)
    var amount: Double = readDouble("amount", 0.0)
        set(value) { field = value; write("amount", value) }
    var discountAmount: Double = readDouble("discount_amount", 0.0)
        set(value) { field = value; write("discount_amount", value) }

    companion object {
        @JvmField val CREATOR = modelCreator { InvoiceLine(it) }
    }
}
