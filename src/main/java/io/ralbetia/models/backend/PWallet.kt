/*
 * Reads the customer's credit balance. The secondary constructor builds the json itself, so
 * PWallet(12.5) reads creditBalance 12.5. creditCards is neither read from nor written to json, so
 * it starts empty and is lost when the wallet is rebuilt from json.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** The customer's wallet: the credit balance (get-credit-balance, purchase-credit). */
class PWallet(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")
    val creditBalance: Double = readDouble("credit_balance", 0.0)
    /** The saved cards, which come from the card payment provider (not part of the server's wallet). */
    var creditCards: List<PCreditCard> = listOf()

    constructor(creditBalance: Double) : this(JSONObject().put("credit_balance", creditBalance))

    companion object {
        @JvmField val CREATOR = modelCreator { PWallet(it) }
    }
}
