/*
 * Wraps a two-argument failure callback and forwards the error text and code unchanged.
 */
package io.ralbetia.api

internal class ValidateBookingFailure(
    private val failure: (error: String, errorCode: Int) -> Unit
) : (String, Int) -> Unit {
    override operator fun invoke(error: String, errorCode: Int) {
        failure.invoke(error, errorCode)
    }
}
