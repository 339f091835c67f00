/*
 * Adapts the password form's failure callback to the API signature; a null error body becomes an
 * empty JSONObject, so the form never has to handle null.
 */
package io.ralbetia.api

import org.json.JSONObject

/**
 * Passes the error body on with the message and code, so a form can show its field errors.
 */
internal class UpdatePasswordFailure(private val failure: (String, Int, JSONObject) -> Unit) : (String, Int, JSONObject?) -> Unit {
    override fun invoke(error: String, code: Int, response: JSONObject?) {
        failure(error, code, response ?: JSONObject())
    }
}

internal fun ((String, Int, JSONObject) -> Unit).updatePasswordFailure(): (String, Int, JSONObject?) -> Unit = UpdatePasswordFailure(this)
