/*
 * Checks the search calls of Ralbetia.api against the data the backend serves. Each test wraps a
 * callback-style api method in call, which turns its success and failure callbacks into a Result.
 * The test then compares ids, names, dates or error codes with the values that data is expected to
 * hold. The tests cover zones and stops found by text, address and limit, and passenger profiles
 * filtered by enabled. They also cover equipment types per operator and a single ride search
 * replayed by its request id. The rest are searches with fixed lines and searches over several
 * dates, where each date's answer or error lands in one map.
 */
package io.ralbetia.api

import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PFixedLineProposition
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.models.backend.PPassengerProfile.PassengerType.ACCESS
import io.ralbetia.models.backend.PPassengerProfile.PassengerType.ADULT
import io.ralbetia.models.backend.PPassengerProfile.PassengerType.BABY
import io.ralbetia.models.backend.PPassengerProfile.PassengerType.CHILD
import io.ralbetia.models.backend.PPersonalEquipmentType
import io.ralbetia.models.backend.PRequestInfo
import io.ralbetia.models.backend.PRestError
import io.ralbetia.models.backend.PZone
import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.services.RequestType
import io.ralbetia.services.TimeRestrictionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

/** Places and searches: zones, stops, passenger profiles and equipment, rides, fixed lines, multi-date searches. */
class SearchApiTest : RidesBase() {

    @Test
    fun zonesAndStopsFoundByTextAddressAndLimit() {
        // Only the ids are compared, and as a list, so the order counts: zone 1 must come before
        // zone 2.
        assertEquals(listOf(1, 2), call<ArrayList<PZone>> { ok, ko -> Ralbetia.api.getZones(ok, ko) }.getOrThrow().map { it.id })
        // The success value is dropped ({ ok(Unit) }); the assertion only checks that a null first
        // argument is accepted and answered.
        assertTrue(call<Unit> { ok, ko -> Ralbetia.api.getServiceZone(null, { ok(Unit) }, ko) }.isSuccess)
        // Every argument defaults to null, so each call below sets just the filter it tests. The
        // helper keeps the names of the stops found, in the order they are returned.
        fun nodes(input: String? = null, origin: String? = null, destination: String? = null, limit: Int? = null) =
            call<ArrayList<PNode>> { ok, ko -> Ralbetia.api.searchNodes(input, origin, destination, limit, ok, ko) }.getOrThrow().map { it.name }
        // A text search matches one stop name here; the other stops' names don't contain
        // "station".
        assertEquals(listOf("Railway Station"), nodes("station"))
        // From (or to) an address: the other stops of its zone.
        assertEquals(listOf("Railway Station", "Hospital", "Market Square"), nodes(origin = "1 Town Hall Square"))
        // With a destination address, the stops come from that address's zone, which here holds
        // College alone.
        assertEquals(listOf("College"), nodes(destination = "North Park Road"))
        // The limit cuts the list that the same origin gave without a limit to its first two
        // entries, in the same order.
        assertEquals(listOf("Railway Station", "Hospital"), nodes(origin = "1 Town Hall Square", limit = 2))
    }

    @Test
    fun passengerProfilesGetTheAccessProfileAndEquipmentTypesAreTheOperators() {
        // enabled is passed through as given: null asks for every profile, and true asks for the
        // enabled ones only.
        fun profiles(enabled: Boolean?) =
            call<List<PPassengerProfile>> { ok, ko -> Ralbetia.api.getAllPassengerProfiles(1, enabled, ok, ko) }.getOrThrow()
        val all = profiles(null)
        // The four types come back in this order, which the index checks below rely on (all[0] is
        // ADULT, all[3] is ACCESS).
        assertEquals(listOf(ADULT, CHILD, BABY, ACCESS), all.map { it.passengerType })
        // The lowest type is the default, with one seat; the access profile follows the territory's setting.
        assertEquals(listOf(1, 0, 0, 0), all.map { it.requestedSeat })
        assertTrue(all[0].isDefault && ParametersManager.isAccessEnabled && all[3].isEnabled)
        // Of the four profiles, only BABY drops out when enabled is true. ACCESS stays because the
        // territory turns access on (checked above).
        assertEquals(listOf(ADULT, CHILD, ACCESS), profiles(true).map { it.passengerType })

        // Returns the Result itself rather than unwrapping it, so a failure can be read by code
        // below.
        fun equipments(operator: Int) = call<List<PPersonalEquipmentType>> { ok, ko -> Ralbetia.api.getAllPersonalEquipmentTypes(operator, ok, ko) }
        assertEquals(listOf("Bike", "Stroller", "Wheelchair"), equipments(1).getOrThrow().map { it.name })
        // Operator 9 has no equipment types, and the failure carries a 404 code.
        assertEquals(404, code(equipments(9)))
    }

    @Test
    fun ridesAreComputedFromTheTimePlacesAndSeats() {
        val date = at(1, 8, 5)
        // The second argument is the seat count, as the requestedSeats check shows. The success
        // callback's third value is ignored, and the first two are packed into one Pair.
        val (request, propositions) = call<Pair<PBooking, List<PRideProposition>>> { ok, ko ->
            Ralbetia.api.getRides(null, 2, date, TimeRestrictionType.DEPARTURE, departureNodeId = 1, destinationNodeId = 2,
                success = { booking, found, _ -> ok(booking to found) }, failure = ko)
        }.getOrThrow()
        assertEquals(2, request.requestedSeats)
        // The next vehicles at or after the time asked for, every quarter of an hour.
        assertEquals(listOf(at(1, 8, 15), at(1, 8, 30), at(1, 8, 45)), propositions.map { it.pickupDateTime })
        assertTrue(propositions.all { it.dropoffDateTime.after(it.pickupDateTime) && it.pickupNode.name == "Town Hall" && it.dropoffNode.name == "Railway Station" })
        // The price scales with seats: the two-seat proposition costs twice the first one that
        // search(date) finds at the same time. The 0.001 delta allows for floating-point rounding.
        assertEquals(2 * price(search(date).getOrThrow().propositions[0]), price(propositions[0]), 0.001)

        // A fresh search whose request id and second proposition id are passed to searchRequest as
        // strings.
        val kept = search(date).getOrThrow()
        val found = call<Pair<PRequestInfo, List<PRideProposition>>> { ok, ko ->
            Ralbetia.api.searchRequest("${kept.info.id}", "${kept.propositions[1].id}", { info, list -> ok(info to list) }, ko)
        }.getOrThrow()
        // Replaying a request by id gives the same request and only the chosen proposition,
        // identified here by its pickup time. Pairing both values makes one assertion fail if
        // either differs.
        assertEquals(kept.info.id to kept.propositions[1].pickupDateTime, found.first.id to found.second.single().pickupDateTime)
    }

    @Test
    fun aSearchWithFixedLinesAddsTheTripsOfTheFixedLinesSearch() {
        // The search runs between these two coordinates rather than between node ids; its answer
        // ends at Railway Station (checked below).
        val townHall = position(45.7640, 4.8357)
        val station = position(45.7606, 4.8600)
        // Only fixedLines changes between calls. The propositions arrive as the callback's third
        // value.
        fun rides(fixedLines: Boolean) = call<List<PRideProposition>> { ok, ko ->
            Ralbetia.api.getRidesMultinode(RequestType.NEXT_SERVICE, 1, null, at(1, 8, 5), TimeRestrictionType.DEPARTURE, townHall, null, station, null,
                fixedLines, { _, _, found, _ -> ok(found) }, ko)
        }.getOrThrow()
        // Without fixed lines, the partition gives 3 on-demand propositions and no others.
        assertEquals(listOf(3, 0), rides(false).partition { it is PDRTProposition }.toList().map { it.size })
        // With fixed lines, the line trips are added to the on-demand ones; only the trips are
        // kept here.
        val trips = rides(true).filterIsInstance<PFixedLineProposition>()
        // The line leaves its first stop every half hour and reaches the town hall 6 minutes later.
        assertEquals(listOf(at(1, 8, 6), at(1, 8, 36)), trips.map { it.pickupDateTime })
        // firstLine is nullable, so a trip with no line compares as null and fails the check.
        assertEquals(listOf("1", "Bus", "Railway Station"), listOf(trips[0].firstLine?.code, trips[0].firstMode.title, trips[0].dropoffNode.name))
    }

    @Test
    fun multiDateSearchesKeepOneResultPerDateAndTheirFailures() {
        // The failure callback is ignored because a refused date comes back inside the map, not
        // through ko. ready hands over one map keyed by the dates asked for.
        fun multinode(vararg dates: Date) = call<HashMap<Date, Any>> { ok, _ ->
            Ralbetia.api.getRidesMultinodeForMultidate(RequestType.NEXT_SERVICE, 1, null, dates.toList(), TimeRestrictionType.DEPARTURE,
                departureNodeId = 1, destinationNodeId = 2, ready = ok)
        }.getOrThrow()
        // The first two are at 09:00 on consecutive days. night is at 23:00 on the first day, a
        // time the search refuses.
        val (day, nextDay, night) = listOf(at(1, 9), at(2, 9), at(1, 23))
        val some = multinode(day, nextDay, night)
        assertEquals(setOf(day, nextDay, night), some.keys)
        // An answered date holds [propositions, search request, proposition with data, message]; a refused one its error.
        val first = some[day] as ArrayList<*>
        // Each answered date holds a list, laid out as the comment above gives.
        val second = some[nextDay] as ArrayList<*>
        // 09:00 falls on a quarter hour, so the first on-demand pickup is exactly the time asked.
        // By contrast, 08:05 gave 08:15 above.
        assertEquals(nextDay, (second[0] as List<*>).filterIsInstance<PDRTProposition>().first().pickupDateTime)
        // Each date makes its own search request, so the request ids differ.
        assertNotEquals((first[1] as PRequestInfo).id, (second[1] as PRequestInfo).id)
        // Index 3 holds the server's message for that date.
        assertEquals("3 rides found", second[3])
        val refused = some[night] as PRestError
        // A refused date keeps the server's message and its code, 400 here.
        assertTrue(refused.message.startsWith("No ride") && refused.code == 400)
        // When every date is refused, every value in the map is the error, and the map is still
        // handed back through ready.
        assertTrue(multinode(at(1, 22), night).values.all { it is PRestError })

        // getRidesForMultidate only marks each date answered or failed.
        val marks = call<HashMap<Date, Any>> { ok, _ ->
            Ralbetia.api.getRidesForMultidate(listOf(day, night), 1, TimeRestrictionType.DEPARTURE, departureNodeId = 1, destinationNodeId = 2, ready = ok)
        }.getOrThrow()
        // An answered date is marked with true, not with its propositions.
        assertEquals(true, marks[day])
        assertTrue(marks[night] is PRestError)
    }
}
