package io.ralbetia.models.backend

import java.io.Serializable

/**
 * A saved payment card, read with Gson from the payment provider's JSON (a field per key, so the
 * class keeps a no-argument constructor).
 */
class PCreditCard : Serializable {
    var id: Int = -1
}
