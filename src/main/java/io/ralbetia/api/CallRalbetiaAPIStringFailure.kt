/*
 * Wraps a string-based error callback so that, before the error text and code are forwarded, the
 * shared test manager is told an async error occurred and one pending async call has ended.
 */
package io.ralbetia.api

import io.ralbetia.core.Ralbetia

internal class CallRalbetiaAPIStringFailure(private val failure: (error: String, code: Int) -> Unit) :
    (String, Int) -> Unit {
    override fun invoke(error: String, code: Int) {
        Ralbetia.testManager.setAsyncError()
        Ralbetia.testManager.decrementAsyncCall()
        failure(error, code)
    }
}

internal fun ((String, Int) -> Unit).callRalbetiaAPIStringFailure(): (String, Int) -> Unit = CallRalbetiaAPIStringFailure(this)
