/*
 * Returns the saved comment from the response; getString throws when "comment" is missing, rather
 * than passing an empty string on.
 */
package io.ralbetia.api

import org.json.JSONObject

/** Reads "comment". */
internal class UpdateBookingCommentSuccess(private val success: (String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(jsonResponse.getString("comment"))
    }
}

internal fun ((String) -> Unit).updateBookingCommentSuccess(): (JSONObject) -> Unit = UpdateBookingCommentSuccess(this)
