package io.ralbetia.services

/**
 * What the requested time of a search constrains; sent as time_restriction_type.
 */
enum class TimeRestrictionType {
    DEPARTURE
}
