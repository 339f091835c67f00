/*
 * Sent as the lower-cased constant name, so NEXT_SERVICE becomes next_service.
 */
package io.ralbetia.services

/**
 * The kind of ride search; sent lower-cased as request_type.
 */
enum class RequestType {
    NEXT_SERVICE,
    /** At the date(s) and time chosen in the search. */
    SCHEDULED
}
