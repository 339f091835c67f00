/*
 * Adapts a parameterless callback to the body-taking success shape, so any reply, whatever its
 * content, triggers the call.
 */
package io.ralbetia.api

import org.json.JSONObject

/** Reads no key: the caller gets only a completion signal. */
internal class ConfirmDriverDeviationSuccess(private val success: () -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success()
    }
}

internal fun (() -> Unit).confirmDriverDeviationSuccess(): (JSONObject) -> Unit = ConfirmDriverDeviationSuccess(this)
