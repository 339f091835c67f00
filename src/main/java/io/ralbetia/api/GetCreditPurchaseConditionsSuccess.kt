/*
 * Parses the "message" string and the "credit_matrix" array of rows into a list of two-element
 * DoubleArrays, then passes both to the success callback.
 */
package io.ralbetia.api

import org.json.JSONArray
import org.json.JSONObject

internal class GetCreditPurchaseConditionsSuccess(private val success: (List<DoubleArray>, String?) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // getString throws JSONException when "message" is absent, so the callback is then never
        // reached.
        val message = jsonResponse.getString("message")
        val array = jsonResponse.getJSONArray("credit_matrix")
        val creditMatrix : MutableList<DoubleArray> = mutableListOf()
        for (i in 0 until array.length()) {
            val list = array.get(i) as JSONArray
            // Each entry holds a cash value and a credit value
            val pair : DoubleArray = DoubleArray(2)
            // Values are copied by position, so row [10, 12] gives {10.0, 12.0}, and a one-element
            // row leaves index 1 at 0.0.
            for (j in 0 until list.length()) {
                pair[j] = list.getDouble(j)
            }
            creditMatrix.add(pair)
        }

        success(creditMatrix, message)
    }
}

internal fun ((List<DoubleArray>, String?) -> Unit).getCreditPurchaseConditionsSuccess(): (JSONObject) -> Unit = GetCreditPurchaseConditionsSuccess(this)
