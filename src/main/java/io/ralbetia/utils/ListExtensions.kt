package io.ralbetia.utils

import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.models.backend.PPersonalEquipmentType
import io.ralbetia.models.backend.PRestError

/**
 * The seats requested over all passenger profiles.
 */
fun List<PPassengerProfile>.getTotalSeats(): Int = sumOf { it.requestedSeat }

/**
 * The pieces of personal equipment requested over all types.
 */
fun List<PPersonalEquipmentType>.getTotalEquipments(): Int = sumOf { it.requestedEquipment }

@JvmName("getTotalEquipmentsOf")
fun getTotalEquipments(personalEquipments: List<PPersonalEquipmentType>): Int = personalEquipments.getTotalEquipments()

/**
 * True when the list holds only errors (and is not empty).
 */
val List<Any>.isFullOfPRestError: Boolean
    get() = isNotEmpty() && all { it is PRestError }
