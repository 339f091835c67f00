/*
 * Checks bookings end to end through the API client, using RidesBase's search, validate, book and
 * nextBookings helpers. Prices are checked against the proposition's own price and unit initial
 * price, so no fixed amounts are assumed, and refusals are checked by their message text.
 */
package io.ralbetia.api

import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PCurrentBookingInfo
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PPassenger
import io.ralbetia.models.backend.PPassengerProfile.PassengerType.ADULT
import io.ralbetia.models.backend.PPassengerProfile.PassengerType.CHILD
import io.ralbetia.models.backend.PPayment
import io.ralbetia.models.backend.PReduction
import io.ralbetia.models.backend.PRidePropositionReduction
import io.ralbetia.models.backend.PRideHistory
import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.models.frontend.payment.PaymentParams
import io.ralbetia.models.frontend.payment.SimplePaymentParams
import io.ralbetia.services.TimeRestrictionType
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Booking a proposition, the rider's rides, changing, rating and cancelling them, and the prices with discounts and promo codes. */
class BookingApiTest : RidesBase() {

    /**
     * Reads a booking's passengers as the Backend holds them at that moment; throws if the call
     * fails.
     */
    private fun passengers(booking: PBooking) =
        call<List<PPassenger>> { ok, ko -> Ralbetia.api.getAllBookingPassenger(booking.id, ok, ko) }.getOrThrow()

    @Test
    fun discountProfilesAndPromoCodesReduceThePropositionsPrice() {
        val search = search(at(1, 9), seats = 2).getOrThrow()
        val proposition = search.propositions[0] as PDRTProposition
        // full and unit are read from the proposition, so the expected prices below follow
        // whatever the Backend quotes.
        val full = proposition.price
        val unit = proposition.unitInitialPrice
        // The group reduction needs three passengers.
        val reductions = call<List<PReduction>> { ok, ko -> Ralbetia.api.getApplicableDiscountForProposition(proposition.id, ok, ko) }.getOrThrow()
        assertEquals(listOf(1, 2), reductions.map { it.id })

        val senior = JSONArray().put(JSONObject().put("reduction_id", 1).put("passengers_number", 1))
        val (priced, applied) = call<Pair<PDRTProposition, List<PRidePropositionReduction>>> { ok, ko ->
            Ralbetia.api.getCustomerPropositionPrice(proposition, senior, { p, r -> ok(p to r) }, ko)
        }.getOrThrow()
        // Reduction 1 on one passenger takes half of one unit price off: with price 20 and unit 10
        // the new price is 15.
        assertEquals(full - unit / 2, priced.price, 0.01)
        assertEquals(1 to 1, applied.single().reductionId to applied.single().passengerNumber)

        fun promo(code: String) = call<Float> { ok, ko -> Ralbetia.api.checkPromoCode(code, search.info.id, proposition.id, { price, _ -> ok(price) }, ko) }
        // HALFPRICE halves the full, unreduced price: 20 gives 10.
        assertEquals(full / 2, promo("HALFPRICE").getOrThrow().toDouble(), 0.01)
        assertEquals("Unknown promo code NOPE", message(promo("NOPE")))
    }

    @Test
    fun aBookingTakesThePassengersEquipmentPaymentAndReductionsOfItsSearch() {
        val search = search(at(1, 9), seats = 2).getOrThrow()
        // Two passenger profiles are added to the search before booking, and the booking must
        // carry them over.
        call<Unit> { ok, ko ->
            Ralbetia.api.createSearchRequestPassengers(search.info.id, listOf(profile(1, 1), profile(2, 1)), { ok(Unit) }, ko)
        }.getOrThrow()
        val proposition = search.propositions[1] as PDRTProposition
        val senior = JSONArray().put(JSONObject().put("reduction_id", 1).put("passengers_number", 1))
        val booking = validate(search, proposition, equipments = listOf(equipment(1, 2)), promoCode = "WELCOME", reductions = senior).getOrThrow()
        assertEquals(PPayment.Mode.ONBOARD to proposition.pickupDateTime, booking.payment.mode to booking.pickupTime)
        // The reduction applies first, then WELCOME takes 20% off: price 20 and unit 10 give (20 −
        // 5) × 0.8 = 12.
        assertEquals((proposition.price - proposition.unitInitialPrice / 2) * 0.8, booking.payment.amount, 0.01)
        // Sorted, so the check does not depend on the order the Backend returns.
        assertEquals(listOf(ADULT, CHILD), passengers(booking).map { it.passengerType }.sorted())
        assertEquals(listOf(booking.id), nextBookings().map { it.id })

        // The current info is completed with the booking's equipment count.
        val info = call<PCurrentBookingInfo> { ok, ko -> Ralbetia.api.getCurrentBookingInfo(booking.id, ok, ko) }.getOrThrow()
        // The count 2 comes from the equipment given at validation, and both later reads must
        // agree with it.
        assertEquals(booking.id to 2, info.id to info.personalEquipmentsCount)
        assertEquals(2, call<Int> { ok, ko -> Ralbetia.api.getBookingPersonalEquipmentsCount(booking.id, ok, ko) }.getOrThrow())
        assertEquals(booking.id, call<PCurrentBookingInfo> { ok, ko -> Ralbetia.api.getBookingLastUpdate(booking.id, ok, ko) }.getOrThrow().id)

        // The plain form: paid in credits, which the wallet must hold.
        val other = search(at(2, 9)).getOrThrow()
        // The credit payment is refused by message and the search stays unbooked, since the free
        // validation next still succeeds.
        assertTrue(message(validate(other, payment = PaymentParams(mapOf("mode" to "credit")))).startsWith("Not enough credits"))
        // The raw call, with SimplePaymentParams.free and both optional arguments null, books at
        // no cost.
        val free = call<PBooking> { ok, ko ->
            Ralbetia.api.validateBooking(other.info.id, other.propositions[0].id, SimplePaymentParams.free, null, null, { b, _ -> ok(b) }, ko)
        }.getOrThrow()
        assertEquals(PPayment.Mode.FREE to 0.0, free.payment.mode to free.payment.amount)
        // A search can be booked only once.
        assertEquals("This search is already booked", message(validate(other)))
    }

    @Test
    fun myRidesArePagedAsTheAppAsksAndAPastRideIsRated() {
        // past is booked with days -1 and the others with days 1 and 2; the lists below split them
        // by time.
        val past = book(days = -1)
        val soon = book(days = 1)
        val later = book(days = 2)
        // The history asks for 3 rides from the third on (latest booked first); the next rides from the third on.
        val history = call<ArrayList<PRideHistory>> { ok, ko -> Ralbetia.api.getRidesHistory(success = ok, failure = ko) }.getOrThrow()
        assertEquals(listOf(past.id), history.map { it.id })
        assertEquals(listOf<Int>(), call<List<PBooking>> { ok, ko -> Ralbetia.api.getNextBookings(success = ok, failure = ko) }.getOrThrow().map { it.id })
        // nextBookings from RidesBase returns both upcoming rides, soon before later, unlike the
        // default getNextBookings just above.
        assertEquals(listOf(soon.id, later.id), nextBookings().map { it.id })
        // Paged from offset 0, the past bookings hold only the ride with days -1.
        assertEquals(listOf(past.id), call<List<PBooking>> { ok, ko -> Ralbetia.api.getPastBookings(0, ok, ko) }.getOrThrow().map { it.id })

        fun rate(booking: PBooking) = call<Boolean> { ok, ko -> Ralbetia.api.ratePastBooking(booking.id, 5, 4, "On time", { _, rated -> ok(rated) }, ko) }
        // Rating passes 5, 4 and a comment, and the success's second value is the rated flag; only
        // the ride already taken can be rated.
        assertTrue(rate(past).getOrThrow())
        assertEquals("Only a ride taken can be rated", message(rate(soon)))
    }

    @Test
    fun aChangedBookingHasItsNewTimeSeatsPassengersAndComment() {
        val booking = book(seats = 1)
        // The change search returns the change request as a booking, plus new propositions;
        // validating needs both the request's id and the original booking's id.
        val (request, propositions) = call<Pair<PBooking, List<PRideProposition>>> { ok, ko ->
            Ralbetia.api.changeBookingSearch(booking.id, at(1, 10), TimeRestrictionType.DEPARTURE, { b, p -> ok(b to p) }, ko)
        }.getOrThrow()
        val changed = call<PBooking> { ok, ko -> Ralbetia.api.changeBookingValidate(request.id, booking.id, propositions[1].id, ok, ko) }.getOrThrow()
        // The booking keeps its id, and only the pickup time moves to the chosen proposition's.
        assertEquals(booking.id to at(1, 10, 15), changed.id to changed.pickupTime)

        // From one seat, passing 2, 0 and 1 gives 3 requested seats and 1 access seat, and the
        // amount becomes 3 times the one-seat amount.
        val seats = call<PBooking> { ok, ko -> Ralbetia.api.changePassengerSeats(booking.id, 2, 0, 1, { b, _ -> ok(b) }, ko) }.getOrThrow()
        assertEquals(3 to 1, seats.requestedSeats to seats.accessExtraSeat.requestedAccessSeats)
        assertEquals(3 * booking.payment.amount, seats.payment.amount, 0.01)

        call<Unit> { ok, ko -> Ralbetia.api.createBookingPassengers(booking.id, listOf(profile(1, 2), profile(2, 1)), { ok(Unit) }, ko) }.getOrThrow()
        val added = passengers(booking)
        // added must hold at least three passengers; removing the first two leaves only the third.
        call<Unit> { ok, ko -> Ralbetia.api.deleteBookingPassengers(booking.id, added.take(2), { ok(Unit) }, ko) }.getOrThrow()
        assertEquals(listOf(added[2].uuid), passengers(booking).map { it.uuid })

        assertEquals("Ring twice", call<String> { ok, ko -> Ralbetia.api.updateBookingComment(booking.id, "Ring twice", ok, ko) }.getOrThrow())
        // The comment is read back from the next booking's raw json.
        assertEquals("Ring twice", nextBookings().single().json.getString("comment"))
    }

    @Test
    fun aCancelledBookingMovesToTheCancelledOnesAndTakesAReason() {
        val booking = book()
        call<PBooking> { ok, ko -> Ralbetia.api.cancelBooking(booking.id, { b, _ -> ok(b) }, ko) }.getOrThrow()
        assertEquals(listOf<PBooking>(), nextBookings())
        assertEquals(listOf(booking.id), call<List<PBooking>> { ok, ko -> Ralbetia.api.getCancelledBookings(0, ok, ko) }.getOrThrow().map { it.id })

        val reasons = call<List<String>> { ok, ko -> Ralbetia.api.getCancellationReasons(ok, ko) }.getOrThrow()
        // comment returns the Result, so an unknown reason can be checked by its message.
        fun comment(reason: String) = call<String> { ok, ko -> Ralbetia.api.commentCancelledBooking(booking.id, reason, "Sorry", ok, ko) }
        assertEquals("Unknown reason", message(comment("Bored")))
        // Any reason from getCancellationReasons is accepted and saved on the booking as
        // cancellation_reason.
        comment(reasons[0]).getOrThrow()
        assertEquals(reasons[0], call<List<PBooking>> { ok, ko -> Ralbetia.api.getCancelledBookings(0, ok, ko) }.getOrThrow()[0].json.getString("cancellation_reason"))
    }
}
