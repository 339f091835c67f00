/*
 * Reads one invoice discount item and keeps its json in step: each setter stores the value and
 * writes it back under the same key, with type written as its enum name.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** What an invoice line applies: a percentage off or an amount off the seat price. */
class InvoiceItem(json: JSONObject = JSONObject()) : PJSONModel(json) {
    override var id = readInt("id")
    var label: String = readString("label")
        set(value) { field = value; write("label", value) }
    var amount: Double = readDouble("amount", 0.0)
        set(value) { field = value; write("amount", value) }
    /**
     * A null result from readEnum becomes SUBSTRACTION.
     */
    var type: DiscountType = readEnum("type", DiscountType.values()) ?: DiscountType.SUBSTRACTION
        set(value) { field = value; write("type", value.name) }

    companion object {
        @JvmField val CREATOR = modelCreator { InvoiceItem(it) }
    }
}
