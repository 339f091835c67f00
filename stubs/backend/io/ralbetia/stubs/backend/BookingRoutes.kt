/*
 * Booking slice of the backend stand-in: passengers and equipment posted to a search, booking validation
 * (payment mode, promo code, discount profiles), the rider's next / past / cancelled rides, changes, ratings and
 * cancellations, with the bookings they keep. The search slice (SearchRoutes.kt) is registered from here.
 */
package io.ralbetia.stubs.backend

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import kotlin.math.min

private const val V1 = "api/v1.7/"
/** PAPIManager.CODE_UNBOOKABLE_LINE: a fixed-line trip can't be booked. */
internal const val UNBOOKABLE_LINE = 745
/** The code of get-current-reservation-infos for a ride that is over. */
private const val RIDE_OVER = 209
private val MODES = listOf("FREE", "ONBOARD", "CREDIT", "CREDIT_CARD")
private val REDUCTIONS = JSONArray("""[
    {"id": 1, "name": "Senior", "type": "PERCENTAGE", "amount": 50, "min_passengers": 1},
    {"id": 2, "name": "Student", "type": "SUBSTRACTION", "amount": 1.0, "min_passengers": 1},
    {"id": 3, "name": "Group", "type": "PERCENTAGE", "amount": 20, "min_passengers": 3}]""").objects()
/** Promo codes: the percentage they take off. */
private val PROMO_CODES = mapOf("WELCOME" to 20.0, "HALFPRICE" to 50.0)
private val CANCELLATION_REASONS = listOf("My plans changed", "I found another way", "The ride is too late", "Other")

/** A validated booking: its "reservation" object, and the passengers and equipment it carries. */
private class Booking(val json: JSONObject, val customerId: Int, val unitPrice: Double) {
    val id: Int get() = json.getInt("id")
    val passengers = mutableListOf<JSONObject>()
    val equipments = mutableListOf<JSONObject>()
    val cancelled: Boolean get() = json.getString("status") == "CANCELLED"
    val pickup: Long get() = millis(json.getString("pickup_time"))
}

internal fun Backend.bookingRoutes() {
    val state = SearchState()
    searchRoutes(state)
    val bookings = linkedMapOf<Int, Booking>()

    fun owner(call: Call): Customer = call.requireCustomer().also {
        if (call.params["cid"] != null && call.params["cid"] != it.id.toString()) throw HttpError(403, "This account is not yours")
    }
    fun booking(call: Call, id: Int? = call.params["id"]?.toIntOrNull() ?: call.int("reservation_id")): Booking =
        bookings[id]?.takeIf { it.customerId == owner(call).id } ?: throw HttpError(404, "Unknown booking $id")
    fun mine(call: Call) = bookings.values.filter { it.customerId == owner(call).id }
    fun page(call: Call, list: List<Booking>) =
        ok(JSONArray(list.drop(call.int("offset") ?: 0).take(call.int("limit") ?: list.size).map { it.json }))
    fun request(call: Call, id: Int? = call.int("reservation_history_id")) = state.requests[id] ?: throw HttpError(404, "Unknown search request $id")
    fun proposition(request: SearchRequest, id: Int?): JSONObject = request.propositions.firstOrNull { it.getInt("id") == id }
        ?: state.fixedTrips[id]?.let { trip ->
            val line = trip.getJSONArray("sections").getJSONObject(0).getJSONObject("line").getString("code")
            throw HttpError(400, "Line $line can't be booked: take it at its stop", UNBOOKABLE_LINE)
        } ?: throw HttpError(404, "Unknown proposition $id")
    fun profile(call: Call) = PROFILES.firstOrNull { it.getInt("id") == call.int("passenger_profile") && it.getBoolean("is_enabled") }
        ?: throw HttpError(400, "Unknown passenger profile ${call.string("passenger_profile")}")
    fun passenger(call: Call, owner: String, ownerId: Int) = profile(call).let {
        JSONObject().put("id", UUID.randomUUID().toString()).put("passenger_profile", it.getInt("id")).put(owner, ownerId)
            .put("passenger_type_display", it.getString("passenger_type_display"))
    }

    /** The price of [seats] seats at [unit] with the discount profiles of [discountInfo], less the promo code: (price, reductions applied). */
    fun price(unit: Double, seats: Int, discountInfo: JSONArray?, promoCode: String?): Pair<Double, List<JSONObject>> {
        var total = unit * seats
        var left = seats
        val applied = discountInfo?.objects().orEmpty().mapNotNull { info ->
            val reduction = REDUCTIONS.firstOrNull { it.getInt("id") == info.optInt("reduction_id") }
                ?: throw HttpError(400, "Unknown discount profile ${info.opt("reduction_id")}")
            if (seats < reduction.getInt("min_passengers")) throw HttpError(400, "${reduction.getString("name")} needs ${reduction.getInt("min_passengers")} passengers")
            val count = min(info.optInt("passengers_number"), left).takeIf { it > 0 } ?: return@mapNotNull null
            val off = if (reduction.getString("type") == "PERCENTAGE") unit * reduction.getDouble("amount") / 100 else min(reduction.getDouble("amount"), unit)
            left -= count
            total -= count * off
            JSONObject().put("reduction_id", reduction.getInt("id")).put("passenger_number", count).put("discount_amount", cents(count * off))
                .put("item", JSONObject().put("label", reduction.getString("name")).put("amount", reduction.getDouble("amount")).put("type", reduction.getString("type")))
                .put("quantity", count).put("value", unit).put("amount", cents(count * (unit - off)))
        }
        if (!promoCode.isNullOrEmpty()) total *= 1 - (PROMO_CODES[promoCode] ?: throw HttpError(400, "Unknown promo code $promoCode")) / 100
        return cents(total) to applied
    }
    fun proposed(call: Call): Pair<SearchRequest, JSONObject> {
        val id = call.int("customer_proposition_id")
        val request = state.requests.values.firstOrNull { r -> r.propositions.any { it.getInt("id") == id } } ?: throw HttpError(404, "Unknown proposition $id")
        return request to proposition(request, id)
    }

    // Passengers and equipment go with a search request until it is booked.
    route("POST", "api/customers/{cid}/searchrequests/{id}/passengers/") { call ->
        owner(call)
        val request = request(call, call.params["id"]?.toIntOrNull())
        if (request.passengers.size >= request.seats) throw HttpError(400, "Each of the ${request.seats} seats already has a passenger")
        created(passenger(call, "search_request", request.id).also { request.passengers.add(it) })
    }
    route("POST", "api/customers/{cid}/searchrequests/{id}/personalequipments/") { call ->
        owner(call)
        val request = request(call, call.params["id"]?.toIntOrNull())
        val type = EQUIPMENTS.firstOrNull { it.getInt("id") == call.int("personal_equipment") } ?: throw HttpError(400, "Unknown equipment ${call.string("personal_equipment")}")
        created(JSONObject().put("id", newId()).put("personal_equipment", type.getInt("id")).put("name", type.getString("name"))
            .put("search_request", request.id).also { request.equipments.add(it) })
    }
    route("POST", "${V1}validate-booking") { call ->
        val customer = owner(call)
        val request = request(call)
        val proposition = proposition(request, call.int("selected_ride_proposal_id"))
        if (request.bookingId != null) throw HttpError(400, "This search is already booked")
        val mode = call.obj("payment")?.optString("mode")?.uppercase()?.takeIf { it in MODES } ?: throw HttpError(400, "Unknown payment mode")
        val unit = proposition.getDouble("unit_initial_price")
        val (price, applied) = price(unit, request.seats, call.value("discount_info") as? JSONArray, call.string("promo_code"))
        val amount = if (mode == "FREE") 0.0 else price
        if (mode == "CREDIT") {
            val balance = customer.profile.optDouble("credit_balance", 0.0)
            if (balance < amount) throw HttpError(400, "Not enough credits: $amount are needed")
            customer.profile.put("credit_balance", cents(balance - amount))
        }
        val json = JSONObject().put("id", newId()).put("status", "VALIDATED").put("search_request", request.id)
            .put("pickup_node", proposition.get("pickup_node")).put("dropoff_node", proposition.get("dropoff_node"))
            .put("departure_position", request.json.get("departure_position")).put("destination_position", request.json.get("destination_position"))
            .put("pickup_time", proposition.get("pickup_date_time")).put("dropoff_time", proposition.get("dropoff_date_time"))
            .put("requested_seats", request.seats).put("extras_access", request.json.get("extras_access"))
            .put("payment", JSONObject().put("mode", mode).put("amount", amount)).put("promo_code", call.string("promo_code"))
            .put("invoice", JSONObject().put("total", proposition.getDouble("initial_price")).put("amount", amount)
                .put("payment_mode", if (mode == "ONBOARD") "ONBOARD" else null).put("lines", JSONArray(applied)))
            .put("personal_equipments_count", request.equipments.size).put("comment", "")
        val booking = Booking(json, customer.id, unit)
        booking.passengers.addAll(request.passengers.map { JSONObject(it.toString()).put("booking", booking.id) })
        booking.equipments.addAll(request.equipments)
        bookings[booking.id] = booking
        request.bookingId = booking.id
        ok(JSONObject().put("reservation", json).put("message", "Your ride is booked"))
    }
    route("GET", "api/customers/{cid}/bookings/{id}/personalequipments") { call ->
        val booking = booking(call)
        ok(JSONObject().put("count", booking.equipments.size).put("results", JSONArray(booking.equipments)))
    }
    // The live state: the stops that vehicles serve in the half hour before the rider's pickup, in order.
    fun liveInfo(booking: Booking) = JSONObject().put("id", booking.id).put("status", booking.json.get("status"))
        .put("pickup_time", booking.json.get("pickup_time")).put("personal_equipments_count", booking.equipments.size)
        .put("trip_map", JSONArray(bookings.values.filter { !it.cancelled && it.pickup in booking.pickup - 30 * 60_000 until booking.pickup }
            .sortedBy { it.pickup }.map { it.json.get("pickup_node") }))
    // A ride whose drop-off time is past is over: its live state is refused with code 209 (the app shows the rating).
    // A live ride also gives the number of the vehicle's driver (the stand-in's driver account) and where the vehicle
    // is: at the last stop it serves before the rider's, when there is one.
    route("POST", "${V1}get-current-reservation-infos") { call ->
        val booking = booking(call)
        if (millis(booking.json.getString("dropoff_time")) < System.currentTimeMillis()) throw HttpError(400, "This ride is over", RIDE_OVER)
        val info = liveInfo(booking).put("driver_phone_number", drivers.firstOrNull()?.profile?.optString("phone_number"))
        info.getJSONArray("trip_map").let { stops ->
            if (stops.length() > 0) info.put("driver_location", stops.getJSONObject(stops.length() - 1).get("position"))
        }
        ok(info)
    }
    route("POST", "${V1}get-booking-last-update") { call -> ok(liveInfo(booking(call))) }

    // My rides: the latest booked first; the next ones soonest first, the past ones latest first.
    route("GET", "${V1}get-customer-last-bookings") { call -> page(call, mine(call).reversed()) }
    route("GET", "${V1}get-customer-next-reservations") { call ->
        page(call, mine(call).filter { !it.cancelled && it.pickup >= System.currentTimeMillis() }.sortedBy { it.pickup })
    }
    route("GET", "${V1}get-customer-past-reservations") { call ->
        page(call, mine(call).filter { !it.cancelled && it.pickup < System.currentTimeMillis() }.sortedByDescending { it.pickup })
    }
    route("GET", "${V1}get-customer-cancelled-reservations") { call -> page(call, mine(call).filter { it.cancelled }.reversed()) }
    route("POST", "${V1}rate-past-reservation") { call ->
        val booking = booking(call)
        if (booking.cancelled || booking.pickup > System.currentTimeMillis()) throw HttpError(400, "Only a ride taken can be rated")
        val rating = JSONObject().put("comment", call.string("comment"))
        listOf("driver_rating", "service_rating").forEach { key ->
            call.int(key)?.let { if (it !in 1..5) throw HttpError(400, "A rating goes from 1 to 5") else rating.put(key, it) }
        }
        booking.json.put("rating", rating)
        ok(message("Thank you for your rating").put("rated", true))
    }

    // Changes: a new search from the booking's stops and seats, then its proposition replaces the booked one.
    route("POST", "${V1}{id}/change-booking-search") { call ->
        val booking = booking(call)
        if (booking.cancelled) throw HttpError(400, "This ride was cancelled")
        val node = { key: String -> NODES.first { it.id == booking.json.getJSONObject(key).getInt("id") } }
        val search = propose(state, territoryOf(call), node("pickup_node"), node("dropoff_node"), booking.json.getInt("requested_seats"),
            booking.json.getJSONObject("extras_access").optInt("requested_access_seats"), millis(call.string("datetime")),
            call.string("time_restriction_type"), JSONObject().put("booking", booking.id).put("customer", booking.customerId)
                .put("departure_position", booking.json.get("departure_position")).put("destination_position", booking.json.get("destination_position")))
        ok(JSONObject().put("reservation", search.json).put("propositions", JSONArray(search.propositions)))
    }
    route("POST", "${V1}{id}/change-booking-validate") { call ->
        val booking = booking(call)
        val request = request(call)
        if (request.json.optInt("booking") != booking.id) throw HttpError(400, "This search is not a change of booking ${booking.id}")
        val proposition = proposition(request, call.int("customer_proposition_id"))
        listOf("pickup_node", "dropoff_node").forEach { booking.json.put(it, proposition.get(it)) }
        booking.json.put("pickup_time", proposition.get("pickup_date_time")).put("dropoff_time", proposition.get("dropoff_date_time"))
        ok(JSONObject().put("reservation", booking.json))
    }
    route("POST", "${V1}{id}/change-booking-seats") { call ->
        val booking = booking(call)
        val access = call.obj("extras_access")?.optInt("requested_access_seats") ?: 0
        val seats = (call.int("requested_standard_seats") ?: 0) + access
        val territory = territoryOf(call)
        val capacity = territory.optJSONObject("booking_features")?.optInt("max_seats_in_bus", 8) ?: 8
        if (seats !in 1..capacity) throw HttpError(400, "A booking takes 1 to $capacity seats")
        booking.json.put("requested_seats", seats).put("extras_access", JSONObject().put("requested_access_seats", access))
            .put("extras_bike", call.obj("extras_bike") ?: JSONObject())
        val payment = booking.json.getJSONObject("payment")
        if (payment.getString("mode") != "FREE") payment.put("amount", price(booking.unitPrice, seats, null, null).first)
        ok(JSONObject().put("reservation", booking.json).put("message", "Your booking now has $seats seats"))
    }
    route("PATCH", "api/customers/{cid}/bookings/{id}/") { call ->
        ok(booking(call).json.put("comment", call.string("comment").orEmpty()))
    }
    route("GET", "api/customers/{cid}/bookings/{id}/passengers/") { call -> ok(JSONArray(booking(call).passengers)) }
    route("POST", "api/customers/{cid}/bookings/{id}/passengers/") { call ->
        val booking = booking(call)
        created(passenger(call, "booking", booking.id).also { booking.passengers.add(it) })
    }
    route("DELETE", "api/customers/{cid}/bookings/{id}/passengers/{uuid}/") { call ->
        if (!booking(call).passengers.removeIf { it.getString("id") == call.params["uuid"] }) throw HttpError(404, "Unknown passenger")
        noContent()
    }

    // Cancellation: the booking moves to the cancelled ones, credits paid go back to the wallet.
    route("POST", "${V1}cancel-reservation") { call ->
        val booking = booking(call)
        if (booking.cancelled) throw HttpError(400, "This ride is already cancelled")
        if (booking.pickup < System.currentTimeMillis()) throw HttpError(400, "This ride has already left")
        booking.json.put("status", "CANCELLED")
        val payment = booking.json.getJSONObject("payment")
        if (payment.getString("mode") == "CREDIT") owner(call).profile.let {
            it.put("credit_balance", cents(it.optDouble("credit_balance", 0.0) + payment.getDouble("amount")))
        }
        ok(JSONObject().put("reservation", booking.json).put("message", "Your ride is cancelled"))
    }
    route("GET", "${V1}get-cancellation-reasons") { ok(JSONArray(CANCELLATION_REASONS)) }
    route("POST", "${V1}comment-cancelled-reservation") { call ->
        val booking = booking(call)
        if (!booking.cancelled) throw HttpError(400, "Only a cancelled ride takes a cancellation reason")
        val reason = call.string("cancellation_reason")?.takeIf { it in CANCELLATION_REASONS } ?: throw HttpError(400, "Unknown reason")
        booking.json.put("cancellation_reason", reason).put("cancellation_comment", call.string("comment"))
        ok(message("Thank you for telling us why"))
    }

    // Prices: the discount profiles a proposition allows, its price with some of them, and with a promo code.
    route("POST", "${V1}get-applicable-discount-profiles-for-customer-proposition") { call ->
        val (request, _) = proposed(call)
        ok(JSONArray(REDUCTIONS.filter { request.seats >= it.getInt("min_passengers") }))
    }
    route("POST", "${V1}get-customer-proposition-price") { call ->
        val (request, proposition) = proposed(call)
        val (price, applied) = price(proposition.getDouble("unit_initial_price"), request.seats, call.value("discount_info") as? JSONArray, null)
        ok(JSONObject().put("price", price).put("reductions", JSONArray(applied)))
    }
    route("POST", "${V1}check-promo-code") { call ->
        val (request, proposition) = proposed(call)
        if (request.id != call.int("reservation_history_id")) throw HttpError(404, "Unknown proposition for this search")
        val code = call.string("promo_code").orEmpty()
        val off = PROMO_CODES[code] ?: throw HttpError(400, "Unknown promo code $code")
        val reduced = price(proposition.getDouble("unit_initial_price"), request.seats, null, code).first
        ok(JSONObject().put("reduced_price", reduced).put("message", "$code: $off% off"))
    }
}
