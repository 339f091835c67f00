/*
 * Plain Gson-mapped card record: @SerializedName maps the provider's snake_case keys onto the
 * fields, and the defaults (-1, null, false) remain when a key is absent.
 */
package io.ralbetia.models.backend

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A saved payment card, read with Gson from the payment provider's JSON (a field per key, so the
 * class keeps a no-argument constructor).
 */
class PCreditCard : Serializable {
    var id: Int = -1
    var name: String? = null
    @SerializedName("card_number") var cardNumber: String? = null
    @SerializedName("is_default") var isDefault: Boolean = false
}
