/*
 * Stand-in routes of the rider's services: the customer's third-party contacts (v2), the current in-app
 * (marketing) notifications, bus-line votes and the operator's permanence contact. The driver routes
 * (DriverRoutes.kt) and the payment providers' routes (PaymentProviderRoutes.kt) are registered from here.
 */
package io.ralbetia.stubs.backend

import org.json.JSONArray
import org.json.JSONObject
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID

internal fun Backend.serviceRoutes() {
    // Contacts: customer id -> contact uuid -> contact, in the order created.
    val contacts = mutableMapOf<Int, LinkedHashMap<String, JSONObject>>()
    fun contactsOf(call: Call): LinkedHashMap<String, JSONObject> {
        val customer = call.requireCustomer()
        if (call.params["cid"] != customer.id.toString()) throw HttpError(403, "These contacts are not yours")
        return contacts.getOrPut(customer.id) { LinkedHashMap() }
    }
    fun contactOf(call: Call) = contactsOf(call)[call.params["uuid"]] ?: throw HttpError(404, "No such contact")
    val fields = listOf("name", "email", "phone_number")

    route("POST", "api/customers/{cid}/contacts/") { call ->
        val list = contactsOf(call)
        if (call.string("name").isNullOrBlank()) throw HttpError(400, "A contact needs a name")
        val contact = JSONObject().put("id", UUID.randomUUID().toString()).put("customer", call.requireCustomer().id)
        fields.forEach { contact.put(it, call.value(it) ?: JSONObject.NULL) }
        contact.put("is_emergency_contact", call.value("is_emergency_contact") ?: false)
            .put("is_notify_contact", call.value("is_notify_contact") ?: false)
            .put("notify_contact_subscription_status", call.value("notify_contact_subscription_status") ?: JSONObject.NULL)
        list[contact.getString("id")] = contact
        created(contact)
    }
    route("GET", "api/customers/{cid}/contacts/") { call -> ok(JSONArray(contactsOf(call).values)) }
    route("PATCH", "api/customers/{cid}/contacts/{uuid}/") { call ->
        val contact = contactOf(call)
        fields.filter { call.body.has(it) }.forEach { contact.put(it, call.body.get(it)) }
        ok(contact)
    }
    route("DELETE", "api/customers/{cid}/contacts/{uuid}/") { call ->
        contactsOf(call).remove(contactOf(call).getString("id"))
        noContent()
    }

    // In-app notifications as the operator sets them up: each shows between its start and end dates.
    val now = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS)
    fun event(id: Int, title: String, fromDays: Long, toDays: Long) = JSONObject().put("id", id).put("title", title)
        .put("start_date", DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(now.plusDays(fromDays)))
        .put("end_date", DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(now.plusDays(toDays)))
    val events = listOf(
        event(1, "New on-demand zone in the north", -3, 30),
        event(2, "Summer timetable", 10, 60),
        event(3, "Strike on Monday", -20, -10)
    )
    route("GET", "api/v1.7/get-current-inapp-notifications") {
        val at = OffsetDateTime.now()
        ok(JSONArray(events.filter {
            !OffsetDateTime.parse(it.getString("start_date")).isAfter(at) && OffsetDateTime.parse(it.getString("end_date")).isAfter(at)
        }))
    }

    // Votes for a bus line between two addresses: one a customer.
    val votes = mutableListOf<JSONObject>()
    route("POST", "api/v1.7/vote-for-bus-line") { call ->
        val customer = call.requireCustomer()
        val from = call.string("departure_address").orEmpty()
        val to = call.string("destination_address").orEmpty()
        if (from.isBlank() || to.isBlank()) throw HttpError(400, "A line needs a departure and a destination")
        val line = votes.filter { it.getString("departure_address") == from && it.getString("destination_address") == to }
        if (line.any { it.getInt("customer") == customer.id }) throw HttpError(400, "You have already voted for this line")
        votes.add(JSONObject().put("customer", customer.id).put("departure_address", from).put("destination_address", to))
        ok(message("Your vote for a line from $from to $to is recorded (${line.size + 1} in all)"))
    }

    // The operator's on-call (permanence) phone line.
    val permanencePhone = "+33 1 84 60 00 00"
    route("GET", "api/v1.7/permanence-contact") { ok(JSONObject().put("phone_number", permanencePhone)) }

    driverRoutes()
    paymentProviderRoutes()
}
