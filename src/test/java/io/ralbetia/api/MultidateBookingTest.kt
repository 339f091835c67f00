/*
 * Tests multi-date booking, both free and on board, together with the errors of a refused booking,
 * on top of RidesBase's parameters, login and search helpers. The multidate calls report their
 * result as a map from each date to true or false, plus one error string. For that reason the
 * helper never uses the failure callback of call: a refused date shows up as false in the map, not
 * as a failed Result. The nextBookings listing then shows which of the dates were really booked.
 */
package io.ralbetia.api

import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PFixedLineProposition
import io.ralbetia.models.backend.PPassenger
import io.ralbetia.models.backend.PPassengerProfile.PassengerType.ADULT
import io.ralbetia.models.backend.PPayment
import io.ralbetia.models.backend.PRequestInfo
import io.ralbetia.models.backend.interfaces.PRideProposition
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

/** Multi-date bookings (free and on board) and the errors of a refused booking. */
class MultidateBookingTest : RidesBase() {

    /**
     * Returns the first fixed-line proposition between two fixed positions at the given date; the
     * test fails if there is none.
     */
    private fun trip(date: Date) = call<List<PFixedLineProposition>> { ok, ko ->
        Ralbetia.api.getFixedLines(date, position(45.7640, 4.8357), position(45.7606, 4.8600), ok, ko)
    }.getOrThrow().first()

    /**
     * The second argument of call is ignored, because these validations report per-date outcomes
     * and an error string through a single callback.
     */
    private fun multidate(free: Boolean, bookingMap: HashMap<Int, PRideProposition>) = call<Pair<HashMap<Date, Boolean>, String?>> { ok, _ ->
        if (free) Ralbetia.api.validateBookingFreeForMultidate(bookingMap, listOf(equipment(2, 1))) { results, error -> ok(results to error) }
        else Ralbetia.api.validateBookingOnBoardForMultidate(bookingMap, listOf()) { results, error -> ok(results to error) }
    }.getOrThrow()

    /**
     * Reads how many personal equipments the server recorded for a booking.
     */
    private fun equipmentCount(booking: PBooking) =
        call<Int> { ok, ko -> Ralbetia.api.getBookingPersonalEquipmentsCount(booking.id, ok, ko) }.getOrThrow()

    @Test
    fun freeMultiDateValidationBooksEachDateWithItsPassengersAndEquipment() {
        val searches = listOf(search(at(1, 9)).getOrThrow(), search(at(2, 9)).getOrThrow())
        call<Unit> { ok, ko ->
            Ralbetia.api.createSearchPassengerForMultidate(searches.map { it.info.id }, listOf(profile(1, 1)), { ok(Unit) }, ko)
        }.getOrThrow()
        // Each search id is mapped to its first proposition; the multidate call books one
        // proposition per search.
        val bookingMap = HashMap(searches.associate { it.info.id to it.propositions[0] })
        // Both dates succeed and the error is null; the map keys are the pickup dates of the
        // propositions.
        assertEquals(mapOf(at(1, 9) to true, at(2, 9) to true) to null, multidate(true, bookingMap))

        val booked = nextBookings()
        assertEquals(listOf(at(1, 9), at(2, 9)), booked.map { it.pickupTime })
        assertEquals(listOf(PPayment.Mode.FREE, PPayment.Mode.FREE), booked.map { it.payment.mode })
        // The equipment from the multidate call is counted once on each booking.
        assertEquals(listOf(1, 1), booked.map { equipmentCount(it) })
        assertEquals(listOf(ADULT), call<List<PPassenger>> { ok, ko ->
            Ralbetia.api.getAllBookingPassenger(booked[1].id, ok, ko)
        }.getOrThrow().map { it.passengerType })

        // Every date refused: each is false, with the server's reason.
        assertEquals(mapOf(at(1, 9) to false, at(2, 9) to false) to "This search is already booked", multidate(true, bookingMap))
    }

    @Test
    fun onBoardMultiDateValidationKeepsTheDatesThatFailed() {
        val day = search(at(1, 9)).getOrThrow()
        val line = trip(at(2, 8, 5))
        // One search is paired with its own proposition; the other, at day 2, is paired with a
        // fixed-line trip that cannot be booked that way.
        val results = multidate(false, hashMapOf(day.info.id to day.propositions[0], search(at(2, 9)).getOrThrow().info.id to line)).first
        assertEquals(mapOf(at(1, 9) to true, line.pickupDateTime to false), results)
        // Only the date that succeeded appears in nextBookings, paid on board.
        assertEquals(listOf(PPayment.Mode.ONBOARD to at(1, 9)), nextBookings().map { it.payment.mode to it.pickupTime })
    }

    @Test
    fun aRefusedBookingAnswersTheServersErrorCodeUnbookableLineIncluded() {
        val search = search(at(1, 8, 5)).getOrThrow()
        // A fixed-line proposition can be refused with CODE_UNBOOKABLE_LINE and the server's
        // message.
        val refused = validate(search, trip(at(1, 8, 5)), equipments = listOf(equipment(1, 1)))
        assertEquals("Line 1 can't be booked: take it at its stop" to PAPIManager.CODE_UNBOOKABLE_LINE, message(refused) to code(refused))
        // An id the backend does not know is refused with 404.
        val unknown = validate(search.copy(info = PRequestInfo(JSONObject().put("id", 999))))
        assertEquals("Unknown search request 999" to 404, message(unknown) to code(unknown))
        // Neither refused attempt left a booking behind.
        assertEquals(listOf<PBooking>(), nextBookings())
    }
}
