/*
 * Adapts a failure callback to the (String, Int) shape and forwards the error text and code
 * unchanged, with no other side effects.
 */
package io.ralbetia.api

internal class CheckServerHealthFailure(private val failure: (error: String, code: Int) -> Unit) :
    (String, Int) -> Unit {
    override fun invoke(error: String, code: Int) {
        failure(error, code)
    }
}

internal fun ((String, Int) -> Unit).checkServerHealthFailure(): (String, Int) -> Unit = CheckServerHealthFailure(this)
