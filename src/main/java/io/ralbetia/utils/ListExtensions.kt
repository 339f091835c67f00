/*
 * List helpers for passenger profiles, equipment, contacts and generic collections. The totals add
 * up one counter per element: profiles with 2 and 1 requested seats give 3, and an empty list
 * gives 0. The @JvmName wrappers give Java callers the same logic as plain static functions.
 */
package io.ralbetia.utils

import io.ralbetia.models.backend.PPassenger
import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.models.backend.PPersonalEquipmentType
import io.ralbetia.models.backend.PRestError
import io.ralbetia.models.backend.PThirdPartyContact

/**
 * The seats requested over all passenger profiles.
 */
fun List<PPassengerProfile>.getTotalSeats(): Int = sumOf { it.requestedSeat }

/**
 * The pieces of personal equipment requested over all types.
 */
fun List<PPersonalEquipmentType>.getTotalEquipments(): Int = sumOf { it.requestedEquipment }

/**
 * Without this name, the function would clash on the JVM with the extension above, which compiles
 * to the same name and parameter list.
 */
@JvmName("getTotalEquipmentsOf")
fun getTotalEquipments(personalEquipments: List<PPersonalEquipmentType>): Int = personalEquipments.getTotalEquipments()

/**
 * True when the list holds only errors (and is not empty).
 */
val List<Any>.isFullOfPRestError: Boolean
    get() = isNotEmpty() && all { it is PRestError }

/**
 * The profiles offered to the rider (enabled) plus those already holding seats.
 */
fun List<PPassengerProfile>.getOnlyVisibleOrWithSeats(): List<PPassengerProfile> =
    filter { it.isEnabled || it.requestedSeat > 0 }

/**
 * Renamed for the same JVM clash, with the extension getOnlyVisibleOrWithSeats.
 */
@JvmName("getOnlyVisibleOrWithSeatsOf")
fun getOnlyVisibleOrWithSeats(profiles: List<PPassengerProfile>): List<PPassengerProfile> =
    profiles.getOnlyVisibleOrWithSeats()

/** The passengers of the given type. */
fun getTotalOfSameType(passengers: List<PPassenger>, type: PPassengerProfile.PassengerType): Int =
    passengers.count { it.passengerType == type }

/** The first [count] passengers of the list (all of them when it is shorter). */
fun getMultiple(passengers: List<PPassenger>, count: Int): List<PPassenger> = passengers.take(count)

/** The contacts to notify about the rider's rides. */
fun getNotifyContacts(contacts: List<PThirdPartyContact>): ArrayList<PThirdPartyContact> =
    ArrayList(contacts.filter { it.isNotifyContact })

/**
 * False for empty and single-element collections.
 */
fun Collection<*>.hasMultipleItems(): Boolean = size > 1

/**
 * Copies the elements, so changing the new list leaves the original alone.
 */
fun <T> List<T>.convertToArrayList(): ArrayList<T> = ArrayList(this)

/** Adds the elements of [other] that the list does not hold yet. */
fun <T> ArrayList<T>.mergeWith(other: List<T>?) {
    // contains uses equals, and each added element is then seen by later checks: [a] merged with
    // [a, b, b] gives [a, b]. A null other changes nothing.
    other?.forEach { if (!contains(it)) add(it) }
}

/** Puts [element] in place of the first element (adds it to an empty list). */
fun <T> MutableList<T>.replaceFirst(element: T) {
    // For example, [x, y] with z gives [z, y], and [] gives [z].
    if (isEmpty()) add(element) else set(0, element)
}

/**
 * Null when nothing matches, including when the iterable is empty.
 */
fun <T> Iterable<T>.findFirstElementMatching(predicate: (T) -> Boolean): T? = firstOrNull(predicate)
