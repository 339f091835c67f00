/*
 * Drives the driver-side calls through a PAPIManager set up for the DRIVER user type, signed in as
 * the backend's only driver. The first test covers the profile, the paging of service lists, and
 * starting a service. The second walks a started service through its places by syncing arrivals
 * and departures, adds a passenger on board, and checks that going out of order needs a confirmed
 * deviation. The helpers wrap each callback API into a Result through call, and keep only the
 * values the assertions read.
 */
package io.ralbetia.api

import io.ralbetia.BackendTest
import io.ralbetia.core.RalbetiaUserType
import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.backend.PDriverBooking
import io.ralbetia.models.backend.PDriverService
import io.ralbetia.models.backend.PPlace
import io.ralbetia.stubs.backend.Customer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * This is the places and bookings pair that every sync call returns to its success callback.
 */
private typealias Places = Pair<List<PPlace>, List<PDriverBooking>>
/**
 * This is the shape shared by getNextDriverServices, getPastDriverServices and
 * getCancelledDriverServices, so page can take any of them as a function reference.
 */
private typealias ServiceList = (Int?, (List<PDriverService>, Int, String) -> Unit, (String, Int) -> Unit) -> Unit

/** The driver's calls, as a driver app (user_group=driver) makes them, signed in as the seeded driver. */
class DriverApiTest : BackendTest() {
    /**
     * Set up fresh before each test, so every test gets its own driver session.
     */
    private lateinit var api: PAPIManager
    private lateinit var driver: Customer

    @Before
    fun signInDriver() {
        // Built with the driver user type, so its requests go out as the driver app's.
        api = PAPIManager(appParameters(RalbetiaUserType.DRIVER))
        driver = backend.drivers.single()
        // useSession signs the client in as this driver before any call is made.
        useSession(driver)
    }

    /** The ids of one page of a service list and the total count. */
    private fun page(list: ServiceList, offset: Int?) =
        call<Pair<List<Int>, Int>> { ok, ko -> list(offset, { services, count, _ -> ok(services.map { it.id } to count) }, ko) }.getOrThrow()

    /**
     * Returns the service the driver has started; this fails if no service is running.
     */
    private fun current() = call<PDriverService> { ok, ko -> api.getCurrentDriverService({ s, _ -> ok(s) }, ko) }.getOrThrow()

    /**
     * Each sync call passes its places, bookings and a string, and only places and bookings are
     * kept; the Result is returned unwrapped so that refused syncs can be asserted.
     */
    private fun sync(block: ((List<PPlace>, List<PDriverBooking>, String) -> Unit, (String, Int) -> Unit) -> Unit) =
        call<Places> { ok, ko -> block({ places, bookings, _ -> ok(places to bookings) }, ko) }

    @Test
    fun profileAndServicesPagedThenOneStarted() {
        assertEquals(driver.id, call<PDriver> { ok, ko -> api.getDriverProfile({ d, _ -> ok(d) }, ko) }.getOrThrow().id)
        assertEquals(driver.id, call<PDriver> { ok, ko -> api.updateDriverProfile(firstName = "Sam", success = { d, _ -> ok(d) }, failure = ko) }.getOrThrow().id)
        assertEquals("Sam", driver.profile.getString("first_name"))

        // pages of 10 from the offset sent
        val (first, count) = page(api::getNextDriverServices, null)
        // The driver has 12 upcoming services, and the first page holds 10 of them.
        assertEquals(listOf(12, 10), listOf(count, first.size))
        val rest = page(api::getNextDriverServices, 10).first
        assertEquals(2, rest.size)
        // Offset 10 gives the last 2 services, and none of them appeared on the first page.
        assertTrue(rest.none { it in first })
        // Offset 1 on the 3 past services leaves 2; on the 2 cancelled services it leaves 1.
        assertEquals(listOf(2, 3), page(api::getPastDriverServices, 1).let { listOf(it.first.size, it.second) })
        assertEquals(listOf(1, 2), page(api::getCancelledDriverServices, 1).let { listOf(it.first.size, it.second) })

        call<String> { ok, ko -> api.startDriverService(ok, ko) }.getOrThrow()
        // Starting a service takes the earliest upcoming one, and the count of upcoming services
        // drops from 12 to 11.
        assertEquals(first[0], current().id)
        assertEquals(11, page(api::getNextDriverServices, null).second)
        // A second start fails while a service is already running.
        assertTrue(call<String> { ok, ko -> api.startDriverService(ok, ko) }.isFailure)
    }

    @Test
    fun serviceRunsThroughItsPlaces() {
        call<String> { ok, ko -> api.startDriverService(ok, ko) }.getOrThrow()
        val service = current()
        val places = call<List<PPlace>> { ok, ko -> api.getDriverServiceDetails(service.id, { p, _ -> ok(p) }, ko) }.getOrThrow()
        // The first four places of the service are, in order, the depot, the town hall, the
        // station and the hospital.
        val (depot, townHall, station, hospital) = places.map { it.id }

        sync { ok, ko -> api.syncDriverForParkingPlaces(depot, "arrive", ok, ko) }.getOrThrow()
        val (_, bookings) = sync { ok, ko -> api.syncDriverForParkingPlaces(depot, "depart", ok, ko) }.getOrThrow()
        // Departing from the depot returns the two bookings, Ann's and Bob's, in that order.
        val (ann, bob) = bookings.map { it.id }
        sync { ok, ko -> api.syncDriverForBookingPlaces(townHall, "arrive", emptyList(), emptyList(), emptyList(), ok, ko) }.getOrThrow()
        val (_, boarded) = sync { ok, ko ->
            api.syncDriverForBookingPlaces(townHall, "depart", listOf(hashMapOf("booking_id" to ann, "nb_passenger" to 2)), emptyList(), listOf(bob), ok, ko)
        }.getOrThrow()
        // Ann is boarded with 2 passengers and Bob is listed as absent; the statuses follow in
        // booking order.
        assertEquals(listOf("on_board", "absent"), boarded.map { it.json.getString("status") })

        val (_, withInserted) = sync { ok, ko -> api.insertPassengers(station, hospital, 1, ok, ko) }.getOrThrow()
        // The added booking is the last one and carries its pickup place, dropoff place and
        // passenger count as sent.
        assertEquals(listOf(station, hospital, 1), withInserted.last().json.let { b -> listOf("pickup_place_id", "dropoff_place_id", "nb_passenger").map { b.getInt(it) } })

        // the station comes next: going to the hospital first needs a confirmed deviation
        assertTrue(sync { ok, ko -> api.syncDriverForParkingPlaces(hospital, "arrive", ok, ko) }.isFailure)
        call<Unit> { ok, ko -> api.confirmDriverDeviation(hospital, { ok(Unit) }, ko) }.getOrThrow()
        sync { ok, ko -> api.syncDriverForParkingPlaces(hospital, "arrive", ok, ko) }.getOrThrow()
        val (now, _) = sync { ok, ko -> api.syncDriverPlaces(ok, ko) }.getOrThrow()
        // The depot and the town hall are done, the station stays planned, and the hospital is
        // arrived.
        assertEquals(listOf("done", "done", "planned", "arrived", "planned"), now.map { it.json.getString("state") })

        // The location update answers with the running service's id and stores the latitude on
        // that service.
        val located = call<Int> { ok, ko -> api.updateDriverLocation("45.76", "4.83", "2026-05-02T08:30:00", "90", "5", { id, _ -> ok(id) }, ko) }
        assertEquals(service.id, located.getOrThrow())
        assertEquals(45.76, current().json.getJSONObject("driver_location").getDouble("latitude"), 0.0)
    }
}
