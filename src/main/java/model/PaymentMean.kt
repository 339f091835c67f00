/*
 * Keeps a card's id and default flag, and a label of its non-null name and number joined by two
 * spaces.
 */
package model

import io.ralbetia.models.backend.PCreditCard

/** A saved payment mean as the wallet screens list it. */
class PaymentMean(card: PCreditCard) {
    @JvmField val id: Int = card.id
    val label: String = listOfNotNull(card.name, card.cardNumber).joinToString("  ")
    val isDefault: Boolean = card.isDefault
}
