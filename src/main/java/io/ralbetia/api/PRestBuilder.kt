/*
 * Names the four HTTP methods as an enum nested in a stateless object.
 */
package io.ralbetia.api

object PRestBuilder {
    enum class HTTPVerb {
        GET,
        POST,
        PATCH,
        DELETE
    }
}
