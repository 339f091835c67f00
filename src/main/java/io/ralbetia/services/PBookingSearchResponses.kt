package io.ralbetia.services

/**
 * A search answered; the server's message, if any.
 */
typealias PRideResponse = (String?) -> Unit

/**
 * A search failed: the error message and code.
 */
typealias PErrorResponse = (String, Int) -> Unit
