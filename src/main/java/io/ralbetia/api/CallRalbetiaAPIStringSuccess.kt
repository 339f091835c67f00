/*
 * Wraps a string-response callback so that the shared test manager counts down one pending async
 * call before the response is passed on.
 */
package io.ralbetia.api

import io.ralbetia.core.Ralbetia

internal class CallRalbetiaAPIStringSuccess(private val success: (response: String) -> Unit) : (String) -> Unit {

    override fun invoke(response: String) {
        Ralbetia.testManager.decrementAsyncCall()
        success(response)
    }
}

internal fun ((String) -> Unit).callRalbetiaAPIStringSuccess(): (String) -> Unit = CallRalbetiaAPIStringSuccess(this)
