/*
 * Search slice of the backend stand-in (registered from bookingRoutes()): the operator's places (zones,
 * stops, fixed lines), its passenger profiles and equipment types, and the ride searches, which compute
 * their propositions from the dates, places, time restriction and seats sent, and keep them as search requests;
 * a search between zones that only a line serves is refused with the unbookable-line code (745).
 */
package io.ralbetia.stubs.backend

import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sqrt

private const val V1 = "api/v1.7/"
private const val MINUTE = 60_000L
private const val SLOT = 15 * MINUTE
/** On-demand vehicles run from 06:00 to 21:00 (UTC); the fixed line leaves its first stop every 30 minutes in these hours. */
private val SERVICE_HOURS = 6 until 21

/** A service zone: a rectangle, served by the stops inside it. */
internal class Zone(val id: Int, val name: String, val south: Double, val west: Double, val north: Double, val east: Double) {
    fun contains(lat: Double, lng: Double) = lat in south..north && lng in west..east
    fun json() = JSONObject().put("id", id).put("name", name).put("polygon", JSONArray(listOf(south to west, south to east, north to east, north to west)
        .map { JSONObject().put("latitude", it.first).put("longitude", it.second) }))
}

internal class Node(val id: Int, val name: String, val address: String, val lat: Double, val lng: Double, val zone: Int) {
    fun position() = JSONObject().put("name", name).put("address", address).put("latitude", lat).put("longitude", lng)
    fun json() = JSONObject().put("id", id).put("name", name).put("position", position())
}

/** A fixed line: its stops with their minutes from the first one. Its trips can't be booked in the app. */
private class Line(val id: Int, val code: String, val color: String, val stops: List<Pair<Node, Int>>)

internal val ZONES = listOf(Zone(1, "Valley centre", 45.74, 4.82, 45.78, 4.87), Zone(2, "North hills", 45.78, 4.82, 45.82, 4.87))
internal val NODES = listOf(
    Node(1, "Town Hall", "1 Town Hall Square", 45.7640, 4.8357, 1),
    Node(2, "Railway Station", "2 Station Road", 45.7606, 4.8600, 1),
    Node(3, "Hospital", "5 Hospital Avenue", 45.7520, 4.8450, 1),
    Node(4, "Market Square", "Market Square", 45.7700, 4.8300, 1),
    Node(5, "North Park", "North Park Road", 45.7950, 4.8400, 2),
    Node(6, "College", "12 College Street", 45.8050, 4.8550, 2))
private val LINES = listOf(Line(1, "1", "E30613", listOf(NODES[3] to 0, NODES[0] to 6, NODES[1] to 14)),
    Line(2, "2", "0A7F3F", listOf(NODES[0] to 0, NODES[4] to 11)))
internal val PROFILES = JSONArray("""[
    {"id": 1, "passenger_type": 1, "passenger_type_display": "ADULT", "operator": 1, "age_min": 18, "age_max": 120, "is_enabled": true},
    {"id": 2, "passenger_type": 2, "passenger_type_display": "CHILD", "operator": 1, "age_min": 4, "age_max": 17, "is_enabled": true},
    {"id": 3, "passenger_type": 3, "passenger_type_display": "BABY", "operator": 1, "age_min": 0, "age_max": 3, "is_enabled": false}]""").objects()
internal val EQUIPMENTS = JSONArray("""[{"id": 1, "name": "Bike"}, {"id": 2, "name": "Stroller"}, {"id": 3, "name": "Wheelchair"}]""").objects()

/** A search as the server keeps it: its request ("reservation"), its propositions, and what was posted to it. */
internal class SearchRequest(val json: JSONObject, val propositions: List<JSONObject>, val seats: Int) {
    val id: Int get() = json.getInt("id")
    val passengers = mutableListOf<JSONObject>()
    val equipments = mutableListOf<JSONObject>()
    var bookingId: Int? = null
}

/** What the search slice keeps, read by the booking slice: search requests, and the fixed-line trips offered. */
internal class SearchState {
    val requests = mutableMapOf<Int, SearchRequest>()
    val fixedTrips = mutableMapOf<Int, JSONObject>()
}

internal fun iso(millis: Long): String = Instant.ofEpochMilli(millis).truncatedTo(ChronoUnit.SECONDS).toString()
internal fun millis(text: String?): Long = try {
    Instant.parse(text).toEpochMilli()
} catch (e: Exception) {
    throw HttpError(400, "Not a date: $text")
}
internal fun cents(value: Double) = Math.round(value * 100) / 100.0
private fun hour(millis: Long) = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).hour
private fun km(aLat: Double, aLng: Double, bLat: Double, bLng: Double): Double {
    val x = (bLng - aLng) * cos(Math.toRadians((aLat + bLat) / 2)) * 111.32
    val y = (bLat - aLat) * 110.57
    return sqrt(x * x + y * y)
}

/** A JSON object sent in the body, or as JSON text in the query of a GET. */
internal fun Call.obj(key: String): JSONObject? = when (val v = value(key)) {
    is JSONObject -> v
    is String -> if (v.startsWith("{")) JSONObject(v) else null
    else -> null
}

internal fun Backend.territoryOf(call: Call): JSONObject =
    territories.firstOrNull { it.optString("territory_key") == call.query["territory"] } ?: territories.firstOrNull() ?: JSONObject()

/**
 * A search: the next three vehicles leaving at or after the time (DEPARTURE), or arriving at or before it (ARRIVAL),
 * within service hours and the vehicle's seats, priced by distance and seats; kept with its [request] fields.
 */
internal fun Backend.propose(state: SearchState, territory: JSONObject, from: Node, to: Node, seats: Int, access: Int, datetime: Long,
                             restriction: String?, request: JSONObject): SearchRequest {
    val capacity = territory.optJSONObject("booking_features")?.optInt("max_seats_in_bus", 8) ?: 8
    val accessCapacity = territory.optJSONObject("extras")?.optJSONObject("access")?.optInt("max_access_seats_in_bus", 0) ?: 0
    if (seats < 1) throw HttpError(400, "At least one seat is needed")
    if (seats > capacity) throw HttpError(400, "A vehicle has $capacity seats: $seats were asked for")
    if (access > accessCapacity) throw HttpError(400, "A vehicle has $accessCapacity access seats: $access were asked for")
    if (from.id == to.id) throw HttpError(400, "Departure and destination are the same stop")
    // Between zones, a line that stops at both ends, in that order, serves the trip: it is taken at its stop, not booked.
    if (from.zone != to.zone) throw LINES.firstOrNull { line -> line.stops.map { it.first }.let { it.indexOf(from) in 0 until it.indexOf(to) } }
        ?.let { HttpError(400, "No on-demand ride between ${from.name} and ${to.name}: take line ${it.code} at its stop", UNBOOKABLE_LINE) }
        ?: HttpError(400, "No ride between ${ZONES[from.zone - 1].name} and ${ZONES[to.zone - 1].name}")
    val distance = km(from.lat, from.lng, to.lat, to.lng)
    val duration = ceil(distance * 60 / 25).toInt().coerceAtLeast(3)
    val ride = duration * MINUTE
    val unit = cents(1.5 + 0.8 * distance)
    val pickups = if (restriction == "ARRIVAL") (floor((datetime - ride).toDouble() / SLOT).toLong() * SLOT).let { last -> (2 downTo 0).map { last - it * SLOT } }
        else (ceil(datetime.toDouble() / SLOT).toLong() * SLOT).let { first -> (0..2).map { first + it * SLOT } }
    val id = newId()
    val propositions = pickups.filter { hour(it) in SERVICE_HOURS }.map {
        JSONObject().put("id", newId()).put("search_request", id).put("pickup_node", from.json()).put("dropoff_node", to.json())
            .put("pickup_date_time", iso(it)).put("dropoff_date_time", iso(it + ride)).put("duration", duration)
            .put("price", cents(unit * seats)).put("initial_price", cents(unit * seats)).put("unit_initial_price", unit)
            .put("discount_percent", 0).put("reductions_info", JSONArray()).put("requested_seats", seats)
    }
    if (propositions.isEmpty()) throw HttpError(400, "No ride at ${iso(datetime)}: vehicles run from 06:00 to 21:00")
    request.put("id", id).put("datetime", iso(datetime)).put("time_restriction_type", restriction).put("requested_seats", seats)
        .put("extras_access", JSONObject().put("requested_access_seats", access))
    return SearchRequest(request, propositions, seats).also { state.requests[id] = it }
}

internal fun Backend.searchRoutes(state: SearchState) {
    fun operator(call: Call) {
        if (territories.none { it.optInt("id").toString() == call.params["id"] }) throw HttpError(404, "Unknown operator ${call.params["id"]}")
    }
    fun nearest(lat: Double, lng: Double) = ZONES.firstOrNull { it.contains(lat, lng) }
        ?.let { zone -> NODES.filter { it.zone == zone.id }.minByOrNull { km(lat, lng, it.lat, it.lng) } }
    fun place(call: Call, nodeKey: String, positionKey: String): Node {
        call.int(nodeKey)?.let { id -> return NODES.firstOrNull { it.id == id } ?: throw HttpError(404, "Unknown stop $id") }
        val position = call.obj(positionKey) ?: throw HttpError(400, "A ${positionKey.substringBefore('_')} is needed")
        return nearest(position.optDouble("latitude"), position.optDouble("longitude"))
            ?: throw HttpError(400, "${position.optString("address", "This place")} is outside the service zones")
    }

    fun search(call: Call, nodeSuffix: String): SearchRequest {
        val from = place(call, "departure$nodeSuffix", "departure_position")
        val to = place(call, "destination$nodeSuffix", "destination_position")
        val request = JSONObject().put("request_type", call.string("request_type")).put("customer", call.customer?.id ?: JSONObject.NULL)
            .put("departure_position", call.obj("departure_position") ?: from.position())
            .put("destination_position", call.obj("destination_position") ?: to.position())
        return propose(state, territoryOf(call), from, to, call.int("requested_seats") ?: 0, call.obj("extras_access")?.optInt("requested_access_seats") ?: 0,
            millis(call.string("datetime")), call.string("time_restriction_type"), request)
    }
    fun found(request: SearchRequest) = ok(JSONObject().put("reservation", request.json)
        .put("propositions", JSONArray(request.propositions)).put("message", "${request.propositions.size} rides found"))

    route("GET", "${V1}get-zones-polygons") { ok(JSONArray(ZONES.map { it.json() })) }
    route("GET", "${V1}search-nodes") { call ->
        val text = call.string("search")?.lowercase()
        // Given an origin or destination address, only the other stops of the zone of the stop at that address.
        val ends = listOfNotNull(call.string("origin_address"), call.string("destination_address"))
            .map { address -> NODES.firstOrNull { it.address.equals(address, true) } }
        val found = NODES.filter { node ->
            (text == null || node.name.lowercase().contains(text) || node.address.lowercase().contains(text)) &&
                ends.all { end -> end != null && end.zone == node.zone && end.id != node.id }
        }
        ok(JSONArray(found.take(call.int("limit") ?: found.size).map { it.json() }))
    }
    route("GET", "api/operators/{id}/passengerprofiles") { call -> operator(call); ok(JSONArray(PROFILES)) }
    route("GET", "api/operators/{id}/passengerprofiles/") { call ->
        operator(call)
        val enabled = call.query["is_enabled"]?.toBoolean()
        ok(JSONArray(PROFILES.filter { enabled == null || it.getBoolean("is_enabled") == enabled }))
    }
    route("GET", "api/operators/{id}/personalequipments/") { call -> operator(call); ok(JSONArray(EQUIPMENTS)) }

    route("GET", "${V1}get-rides") { call -> found(search(call, "_node_id")) }
    route("POST", "${V1}get-rides-multinode") { call -> found(search(call, "_position_node_id")) }
    route("POST", "${V1}get-search-request") { call ->
        val request = state.requests[call.int("search_request_id")] ?: throw HttpError(404, "Unknown search request")
        val id = call.string("customer_proposition_id")
        val propositions = request.propositions.filter { id.isNullOrBlank() || it.getInt("id").toString() == id }
        if (propositions.isEmpty()) throw HttpError(404, "Unknown proposition $id")
        ok(JSONObject().put("reservation", request.json).put("propositions", JSONArray(propositions)))
    }

    // The next two trips of a line serving stops near both ends, in that order, from the date on.
    route("GET", "api/fixed-lines/search-trips") { call ->
        val time = millis(call.string("departure_datetime"))
        fun near(prefix: String) = listOf("latitude", "longitude").map { call.string("${prefix}_$it")?.toDouble() ?: throw HttpError(400, "A $prefix is needed") }
        val (aLat, aLng) = near("departure")
        val (bLat, bLng) = near("destination")
        val day = Instant.ofEpochMilli(time).truncatedTo(ChronoUnit.DAYS).toEpochMilli()
        val trips = LINES.flatMap { line ->
            // The stop of the line nearest to each end, if within a kilometre.
            fun stop(lat: Double, lng: Double) = line.stops.indices.filter { km(lat, lng, line.stops[it].first.lat, line.stops[it].first.lng) < 1 }
                .minByOrNull { km(lat, lng, line.stops[it].first.lat, line.stops[it].first.lng) } ?: -1
            val (from, to) = stop(aLat, aLng) to stop(bLat, bLng)
            if (from < 0 || to <= from) return@flatMap emptyList()
            val (pickup, dropoff) = line.stops[from] to line.stops[to]
            SERVICE_HOURS.flatMap { listOf(it * 60, it * 60 + 30) }.map { day + (it + pickup.second) * MINUTE }.filter { it >= time }.take(2).map {
                val ride = (dropoff.second - pickup.second) * MINUTE
                JSONObject().put("id", newId()).put("pickup_node", pickup.first.json()).put("dropoff_node", dropoff.first.json())
                    .put("pickup_date_time", iso(it)).put("dropoff_date_time", iso(it + ride)).put("duration", ride / MINUTE)
                    .put("sections", JSONArray().put(JSONObject().put("mode", JSONObject().put("title", "Bus"))
                        .put("line", JSONObject().put("id", line.id).put("code", line.code).put("hex_color", line.color).put("hex_text_color", "FFFFFF"))))
                    .also { trip -> state.fixedTrips[trip.getInt("id")] = trip }
            }
        }
        ok(JSONArray(trips))
    }
}
