/*
 * Each constant's value is looked up as a string resource name, so a string with exactly that name
 * must exist.
 */
package io.ralbetia.services

/**
 * What the requested time of a search constrains; sent as time_restriction_type.
 * [value] is the name of the string resource that labels it ("Departure at").
 */
enum class TimeRestrictionType(val value: String) {
    DEPARTURE("LABEL_DEPARTURE_AT"),
    ARRIVAL("LABEL_ARRIVAL_AT")
}
