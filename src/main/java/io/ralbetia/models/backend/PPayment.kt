/*
 * Reads a booking's payment: the amount, with readDouble's own default, and the mode. mode is null
 * when readEnum finds no matching Mode, so callers must handle a missing mode.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** How a booking was paid: the amount and the mode ("credit" shows the amount in credits). */
class PPayment(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")
    val amount: Double = readDouble("amount")
    val mode: Mode? = readEnum("mode", Mode.values())

    enum class Mode { CREDIT_CARD, CREDIT, ONBOARD, FREE }

    companion object {
        @JvmField val CREATOR = modelCreator { PPayment(it) }
    }
}
