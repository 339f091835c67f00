/*
 * Stand-in routes of the driver's side (user_group=driver): the driver's profile, services (shifts) and their
 * places. A seeded driver account (driver@example.com) has planned, done and cancelled services; each service
 * runs from the depot (parking) through three booking stops and back. Starting a service makes the earliest
 * planned one current; sync-driver-places then moves its places from "planned" to "arrived" ("arrive") and
 * "done" ("depart"), boarding, dropping or marking absent the bookings of a booking stop; the driver goes to
 * the places in order unless a deviation to another one is confirmed. The driver is in Backend.drivers, not a customer.
 */
package io.ralbetia.stubs.backend

import org.json.JSONArray
import org.json.JSONObject
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

internal fun Backend.driverRoutes() {
    val driver = newId().let { id ->
        Customer(id, "driver1", JSONObject().put("id", id).put("email", "driver@example.com").put("first_name", "Dana").put("last_name", "Moreau")
            .put("phone_number", "+33612345678"))
    }.also { drivers.add(it) }
    val services = mutableListOf<JSONObject>()
    val places = mutableMapOf<Int, MutableList<JSONObject>>()   // service id -> its places, in route order
    val bookings = mutableMapOf<Int, MutableList<JSONObject>>() // service id -> its bookings
    val today = OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS).withHour(7)
    fun iso(date: OffsetDateTime) = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(date)

    fun addBooking(serviceId: Int, pickup: JSONObject, dropoff: JSONObject, seats: Int): JSONObject {
        val booking = JSONObject().put("id", newId()).put("driver_service_id", serviceId).put("nb_passenger", seats)
            .put("pickup_place_id", pickup.getInt("id")).put("dropoff_place_id", dropoff.getInt("id")).put("status", "planned")
        pickup.getJSONArray("pickups").put(booking.getInt("id"))
        dropoff.getJSONArray("dropoffs").put(booking.getInt("id"))
        bookings.getOrPut(serviceId) { mutableListOf() }.add(booking)
        return booking
    }
    fun seed(status: String, days: Long) {
        val start = today.plusDays(days)
        val id = newId()
        services.add(JSONObject().put("id", id).put("driver_id", driver.id).put("status", status).put("vehicle", "Minibus 12")
            .put("start_datetime", iso(start)).put("end_datetime", iso(start.plusHours(8))))
        places[id] = listOf("Depot" to "parking", "Town hall" to "booking", "Station" to "booking", "Hospital" to "booking", "Depot" to "parking")
            .mapIndexed { i, (name, type) ->
                JSONObject().put("id", newId()).put("driver_service_id", id).put("name", name).put("type", type)
                    .put("state", if (status == "done") "done" else "planned").put("datetime", iso(start.plusMinutes(20L * i)))
                    .put("pickups", JSONArray()).put("dropoffs", JSONArray())
            }.toMutableList()
        places.getValue(id).let { addBooking(id, it[1], it[2], 2); addBooking(id, it[1], it[3], 1) }
    }
    (1L..12L).forEach { seed("planned", it) }
    (1L..3L).forEach { seed("done", -it) }
    (4L..5L).forEach { seed("cancelled", it) }

    fun driverOf(call: Call): Customer = call.requireCustomer().takeIf { it in drivers } ?: throw HttpError(403, "Only drivers may do this")
    fun servicesOf(call: Call, status: String) =
        driverOf(call).let { d -> services.filter { it.getInt("driver_id") == d.id && it.getString("status") == status } }
            .sortedBy { it.getString("start_datetime") }
    fun current(call: Call) = servicesOf(call, "started").firstOrNull() ?: throw HttpError(404, "No service started")
    fun placeOf(service: JSONObject, id: Int?) = places.getValue(service.getInt("id")).firstOrNull { it.getInt("id") == id }
        ?: throw HttpError(404, "No such place in this service")
    fun bookingAt(service: JSONObject, id: Int, place: JSONObject, end: String) =
        bookings.getValue(service.getInt("id")).firstOrNull { it.getInt("id") == id && it.getInt(end) == place.getInt("id") }
            ?: throw HttpError(400, "Booking $id is not at this place")
    fun placesReply(service: JSONObject, text: String = "") = JSONObject().put("message", text)
        .put("places", JSONArray(places.getValue(service.getInt("id")))).put("bookings", JSONArray(bookings.getValue(service.getInt("id"))))
    fun nextPlace(service: JSONObject) =
        service.put("next_place_id", places.getValue(service.getInt("id")).firstOrNull { it.getString("state") != "done" }?.get("id"))

    route("GET", "api/v1.7/get-driver-profile") { call -> ok(JSONObject().put("driver", driverOf(call).profile).put("popup", JSONObject())) }
    routeWhen({ it["user_group"] == "driver" }, "POST", "api/v1.7/update-user-profile") { call ->
        val me = driverOf(call)
        val email = call.string("email")
        if (email != null && (customers + drivers).any { it !== me && it.profile.optString("email") == email }) throw HttpError(400, "This email is already used")
        listOf("email", "first_name", "last_name").filter { call.body.has(it) }.forEach { me.profile.put(it, call.body.get(it)) }
        ok(JSONObject().put("driver", me.profile).put("popup", JSONObject()))
    }

    route("POST", "api/v1.7/start-driver-service") { call ->
        if (servicesOf(call, "started").isNotEmpty()) throw HttpError(400, "A service is already started")
        val service = servicesOf(call, "planned").firstOrNull() ?: throw HttpError(404, "No service to start")
        nextPlace(service.put("status", "started"))
        ok(message("Service ${service.getInt("id")} started"))
    }
    route("GET", "api/v1.7/get-current-driver-service") { call -> ok(JSONObject().put("driver_service", current(call))) }
    fun page(call: Call, list: List<JSONObject>): Reply {
        val offset = call.int("offset") ?: 0
        return ok(JSONObject().put("count", list.size).put("results", JSONArray(list.drop(offset).take(call.int("limit") ?: list.size))))
    }
    route("GET", "api/v1.7/get-driver-next-services") { call -> page(call, servicesOf(call, "planned")) }
    route("GET", "api/v1.7/get-driver-past-services") { call -> page(call, servicesOf(call, "done").reversed()) }
    route("GET", "api/v1.7/get-driver-cancelled-services") { call -> page(call, servicesOf(call, "cancelled")) }
    route("POST", "api/v1.7/get-driver-service-places") { call ->
        val service = driverOf(call).let { d -> services.firstOrNull { it.getInt("id") == call.int("driver_service_id") && it.getInt("driver_id") == d.id } }
            ?: throw HttpError(404, "No such service")
        ok(JSONObject().put("places", JSONArray(places.getValue(service.getInt("id")))))
    }

    route("POST", "api/v1.7/sync-driver-places") { call ->
        val service = current(call)
        val placeId = call.int("place_id") ?: return@route ok(placesReply(service))
        val place = placeOf(service, placeId)
        if (place.getString("state") == "done") throw HttpError(400, "This place is done")
        if (placeId != service.optInt("next_place_id")) throw HttpError(400, "This is not the next place: confirm the deviation first")
        val pickups = call.body.optJSONArray("pickups")?.objects().orEmpty()
        val dropoffs = call.body.optJSONArray("dropoffs") ?: JSONArray()
        val absents = call.body.optJSONArray("absents") ?: JSONArray()
        when (call.string("place_action")) {
            "arrive" -> place.put("state", "arrived")
            "depart" -> {
                if (place.getString("state") != "arrived") throw HttpError(400, "Arrive at the place first")
                if (place.getString("type") == "parking" && pickups.size + dropoffs.length() + absents.length() > 0)
                    throw HttpError(400, "A parking place has no passengers")
                pickups.forEach {
                    val booking = bookingAt(service, it.getInt("booking_id"), place, "pickup_place_id")
                    booking.put("status", "on_board").put("nb_on_board", it.optInt("nb_passenger", booking.getInt("nb_passenger")))
                }
                (0 until dropoffs.length()).forEach { bookingAt(service, dropoffs.getInt(it), place, "dropoff_place_id").put("status", "dropped_off") }
                (0 until absents.length()).forEach { bookingAt(service, absents.getInt(it), place, "pickup_place_id").put("status", "absent") }
                place.put("state", "done")
                if (nextPlace(service).isNull("next_place_id")) service.put("status", "done")
            }
            else -> throw HttpError(400, "Unknown place action")
        }
        ok(placesReply(service))
    }
    route("POST", "api/v1.7/driver-insertion-passenger") { call ->
        val service = current(call)
        val list = places.getValue(service.getInt("id"))
        val pickup = placeOf(service, call.int("pickup_place_id"))
        val dropoff = placeOf(service, call.int("dropoff_place_id"))
        val seats = call.int("nb_passenger") ?: 0
        if (seats < 1) throw HttpError(400, "Insert at least one passenger")
        if (pickup.getString("state") == "done" || list.indexOf(pickup) >= list.indexOf(dropoff) || dropoff.getString("type") != "booking")
            throw HttpError(400, "The drop-off must be a stop after the pick-up, and the pick-up still ahead")
        addBooking(service.getInt("id"), pickup, dropoff, seats)
        ok(placesReply(service, "$seats passenger(s) inserted"))
    }
    route("POST", "api/v1.7/confirm-driver-deviation") { call ->
        val service = current(call)
        val place = placeOf(service, call.int("next_place_id"))
        if (place.getString("state") == "done") throw HttpError(400, "This place is done")
        service.put("next_place_id", place.getInt("id"))
        ok(message("Deviation to ${place.getString("name")} confirmed"))
    }
    route("POST", "api/v1.7/update-driver-location") { call ->
        val service = current(call)
        val latitude = call.string("latitude")?.toDoubleOrNull()
        val longitude = call.string("longitude")?.toDoubleOrNull()
        if (latitude == null || longitude == null) throw HttpError(400, "A location needs a latitude and a longitude")
        service.put("driver_location", JSONObject().put("latitude", latitude).put("longitude", longitude).put("datetime", call.string("dateTime"))
            .put("bearing", call.string("bearing")).put("accuracy", call.string("accuracy")))
        ok(JSONObject().put("driver_service_id", service.getInt("id")).put("message", "Location recorded"))
    }
}
