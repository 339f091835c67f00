/*
 * Reads a booking's invoice with its lines. paymentMode is null when readEnum finds no match, with
 * no fallback, unlike an invoice item's type. The lines come from "lines" as InvoiceLine models.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** The invoice of a booking: total, net amount, payment mode and the discount lines. */
class PInvoice(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")
    val total: Double = readDouble("total", 0.0)
    val amount: Double = readDouble("amount", 0.0)
    val paymentMode: PaymentMode? = readEnum("payment_mode", PaymentMode.values())
    val lines: List<InvoiceLine> = readList("lines") { InvoiceLine(it) }

    companion object {
        @JvmField val CREATOR = modelCreator { PInvoice(it) }
    }
}
