/*
 * Wraps payment-mode parameters as a map; toJson turns that map into the JSON body.
 */
package io.ralbetia.models.frontend.payment

import org.json.JSONObject

/** What a payment mode gives to validate a booking or buy credits; sent as the "payment" object. */
open class PaymentParams(val params: Map<String, Any?>)

fun Map<String, Any?>.toJson(): JSONObject = JSONObject(this)
