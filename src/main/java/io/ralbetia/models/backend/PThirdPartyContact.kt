/*
 * Reads a customer's third-party contact: its string id, name, email and notification settings.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/**
 * A third-party contact of the customer. Its "id" is a UUID (contactUUID), used in the contacts
 * routes; the model's Int id stays -1.
 */
class PThirdPartyContact(json: JSONObject) : PJSONModel(json) {
    override var id = -1
    val contactUUID: String = readString("id")
    val name: String = readString("name")
    val email: String = readString("email")
    val isNotifyContact: Boolean = readBoolean("is_notify_contact")
    /** Sent and read as the status's ordinal; an unknown one gives null. */
    val notifyContactSubscriptionStatus: NotifyContactSubscriptionStatus? =
        NotifyContactSubscriptionStatus.values().getOrNull(readInt("notify_contact_subscription_status"))

    /**
     * The server's integer indexes values(), so 0 is INFORMED, 1 is INTERRUPTED and 2 gives null.
     * Reordering or inserting constants changes what every stored status means.
     */
    enum class NotifyContactSubscriptionStatus { INFORMED, INTERRUPTED }

    companion object {
        @JvmField val CREATOR = modelCreator { PThirdPartyContact(it) }
    }
}
