/*
 * Holds a credits offer and derives its saving: price 10.0 with value 12.0 gives a promoValue of
 * 2.0.
 */
package io.ralbetia.models.frontend.payment

import java.io.Serializable

/**
 * A credits pack on sale, from one entry [price, value] of the credit purchase conditions: the price
 * paid and the credits received. It travels in "extra-hashmap".
 */
class CreditsPack(val price: Double, val value: Double) : Serializable {
    /** What the pack saves: the credits received beyond the price. */
    val promoValue: Double get() = value - price
    /**
     * Selection state for the UI, kept with the pack when it is serialized.
     */
    var isSelected: Boolean = false
}
