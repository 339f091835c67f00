/*
 * Holds the shared setup and helpers of the search and booking tests. Before each test, the
 * operator parameters are fetched with no territory key and a customer is logged in. Ride tests
 * then build dates, positions, passenger profiles and equipment, run a multinode search, and
 * validate a proposition into a booking. book chains search and validate with on-board payment,
 * and code and message read the ApiError of a failed Result.
 */
package io.ralbetia.api

import io.ralbetia.BackendTest
import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.models.backend.PPersonalEquipmentType
import io.ralbetia.models.backend.PPosition
import io.ralbetia.models.backend.PRequestInfo
import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.models.frontend.payment.PaymentParams
import io.ralbetia.models.frontend.payment.SimplePaymentParams
import io.ralbetia.services.RequestType
import io.ralbetia.services.TimeRestrictionType
import org.json.JSONObject
import org.junit.Before
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** Base of the search and booking tests: the operator's parameters fetched, a rider logged in, and a search / booking made as the app makes them. */
abstract class RidesBase : BackendTest() {
    /**
     * Keeps the request info, whose id validateBooking needs, together with the propositions the
     * search returned.
     */
    data class Search(val info: PRequestInfo, val propositions: List<PRideProposition>)

    @Before
    fun fetchParametersAndLogIn() {
        /**
         * The parameters must be fetched before logging in and before any search, because the
         * searches rely on them.
         */
        call<Unit> { ok, ko -> ParametersManager.fetch(null, { ok(Unit) }, ko) }.getOrThrow()
        logInAs()
    }

    /** [days] from today at [hour]:[minute] UTC (the stand-in's vehicles run 06:00 to 21:00 UTC). */
    fun at(days: Int, hour: Int, minute: Int = 0): Date = Calendar.getInstance(TimeZone.getTimeZone("UTC")).run {
        // UTC is used and seconds and milliseconds are cleared, so equal arguments give equal
        // Dates; for example, at(1, 9) is tomorrow at 09:00:00.000 UTC.
        add(Calendar.DAY_OF_YEAR, days)
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        time
    }

    fun position(latitude: Double, longitude: Double) = PPosition().apply { this.latitude = latitude; this.longitude = longitude }

    /**
     * Only the id is put in the JSON; requestedSeat holds the number of seats asked for.
     */
    fun profile(id: Int, seats: Int) = PPassengerProfile(JSONObject().put("id", id)).apply { requestedSeat = seats }

    /**
     * Only the id is put in the JSON; requestedEquipment holds the count asked for.
     */
    fun equipment(id: Int, count: Int) = PPersonalEquipmentType(JSONObject().put("id", id)).apply { requestedEquipment = count }

    /**
     * This throws unless the Result failed with an ApiError.
     */
    fun code(result: Result<*>) = (result.exceptionOrNull() as ApiError).code

    /**
     * A null message becomes the empty string.
     */
    fun message(result: Result<*>): String = (result.exceptionOrNull() as ApiError).message.orEmpty()

    /** A multinode search between two stops, as PBookingSearchService sends it. */
    fun search(date: Date, seats: Int = 1, from: Int = 1, to: Int = 2, fixedLines: Boolean = false) = call<Search> { ok, ko ->
        Ralbetia.api.getRidesMultinode(RequestType.NEXT_SERVICE, seats, null, date, TimeRestrictionType.DEPARTURE, departureNodeId = from,
            destinationNodeId = to, includeFixedLines = fixedLines, success = { info, _, propositions, _ -> ok(Search(info, propositions)) }, failure = ko)
    }

    /**
     * By default the first proposition is booked, with on-board payment and with no equipment,
     * promo code or reductions.
     */
    fun validate(search: Search, proposition: PRideProposition = search.propositions.first(), payment: PaymentParams = SimplePaymentParams.onboard,
                 equipments: List<PPersonalEquipmentType> = listOf(), promoCode: String? = null, reductions: org.json.JSONArray? = null) =
        call<PBooking> { ok, ko ->
            Ralbetia.api.validateBooking(search.info.id, proposition.id, equipments, payment, promoCode, reductions, { booking, _ -> ok(booking) }, ko)
        }

    /** A ride booked on board, [days] from today at [hour] UTC. */
    fun book(days: Int = 1, hour: Int = 9, seats: Int = 1): PBooking = validate(search(at(days, hour), seats).getOrThrow()).getOrThrow()

    /**
     * The list starts at offset, from the first upcoming booking by default.
     */
    fun nextBookings(offset: Int = 0) = call<List<PBooking>> { ok, ko -> Ralbetia.api.getNextBookings(offset, ok, ko) }.getOrThrow()

    /**
     * The cast throws unless the proposition is a PDRTProposition.
     */
    fun price(proposition: PRideProposition) = (proposition as PDRTProposition).price
}
