/*
 * Drives the free ride validation screen: it confirms the searched propositions with no payment
 * step and then hands control to the main page. validate opens the screen through its funnel node
 * and waits until loading is done. mainPageData then takes the main page's intent and reads the
 * data it carries, namely which node to show and the resulting booking or bookings. The tests
 * cover one date, several dates, and a refused validation, and they check the bookings kept by the
 * backend.
 */
package io.ralbetia.padamvx.bookingvalidation

import androidx.test.platform.app.InstrumentationRegistry
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.payment.PayBase
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FreeRideActivityTest : PayBase() {
    /**
     * settle waits until the loading dialog is gone, so by the time this returns, the validation
     * request has been answered.
     */
    private fun validate(propositions: ArrayList<PDRTProposition>): FreeRideActivity =
        open<FreeRideActivity>(Nodes.freeRideFunnel, hashMapOf("extra-propositions-list" to propositions)).also { settle() }

    private fun mainPageData(): HashMap<*, *> {
        // Reading nextStartedActivity removes it from the queue, so each call returns a newer
        // intent or null.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        return next.getSerializableExtra("extra-hashmap") as HashMap<*, *>
    }

    @Test
    fun validatesOneDateWithoutPaymentAndOpensTheRide() {
        val screen = validate(searched(at(1, 9)))
        val data = mainPageData()
        assertEquals(Nodes.ACTIVITY_CURRENTRIDE, data["extra-navigation-data"])
        val booking = JSONObject(data["extra-booking"] as String)
        // The booking handed to the ride screen must be the only upcoming booking, with payment
        // mode FREE.
        assertEquals(listOf(booking.getInt("id") to "FREE"), nextBookings().map { it.id to it.payment.mode?.name })
        // Coming back to the page sends no second validation.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(screen); callActivityOnResume(screen) }
        settle()
        assertEquals(null, errorShown())
    }

    @Test
    fun validatesSeveralDatesAndOpensMyRides() {
        validate(searched(at(1, 9), at(2, 9)))
        val data = mainPageData()
        assertEquals(Nodes.MENU_RIDES, data["extra-navigation-data"])
        // With several dates the main page is sent to My rides with a map of date to true, not to
        // a single ride.
        assertEquals(mapOf(at(1, 9) to true, at(2, 9) to true), data["extra-bookings-list"])
        assertEquals(2, nextBookings().size)
    }

    @Test
    fun aRefusedValidationShowsTheError() {
        val propositions = searched(at(1, 9))
        // The first validation's intent is removed from the queue here, so the null check below
        // concerns only the second validation.
        validate(propositions).also { shadowOf(app).nextStartedActivity }
        // The search is booked now: validating it again is refused.
        validate(propositions)
        assertEquals("This search is already booked", errorShown())
        // A refused validation starts no page at all.
        assertTrue(shadowOf(app).nextStartedActivity == null)
    }
}
