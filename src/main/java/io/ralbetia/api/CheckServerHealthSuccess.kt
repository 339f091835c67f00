/*
 * Adapts a no-argument success callback to a string-response callback; the response body is
 * discarded.
 */
package io.ralbetia.api

internal class CheckServerHealthSuccess(private val success: () -> Unit) : (String) -> Unit {
    override fun invoke(response: String) {
        success()
    }
}

internal fun (() -> Unit).checkServerHealthSuccess(): (String) -> Unit = CheckServerHealthSuccess(this)
