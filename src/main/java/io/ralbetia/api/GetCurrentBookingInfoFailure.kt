/*
 * Forwards an error message and code unchanged to the wrapped callback; unlike the other failure
 * adapters, its own signature has no JSON response argument.
 */
package io.ralbetia.api

internal class GetCurrentBookingInfoFailure(private val failure: (String, Int) -> Unit) : (String, Int) -> Unit {
    override fun invoke(error: String, code: Int) {
        return failure(error, code)
    }
}

internal fun ((String, Int) -> Unit).getCurrentBookingInfoDetailFailure(): (String, Int) -> Unit = GetCurrentBookingInfoFailure(this)
