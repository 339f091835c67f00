/*
 * Gives on-demand and fixed-line offers one common shape (id, end stops, pickup and dropoff times,
 * duration), so one list can hold both and screens can read them alike.
 */
package io.ralbetia.models.backend.interfaces

import io.ralbetia.models.backend.PNode
import java.io.Serializable
import java.util.Date

/**
 * A ride the search offers (DRT or fixed line). Propositions of both kinds share one list, and they
 * travel in the screens' "extra-hashmap", so they are Serializable.
 */
interface PRideProposition : Serializable {
    val id: Int
    val pickupNode: PNode
    val dropoffNode: PNode
    val pickupDateTime: Date
    val dropoffDateTime: Date
    /** Ride time in minutes. */
    val duration: Int
}
