/*
 * Checks three calls a logged-in rider makes: marketing events, a vote for a bus line and the
 * permanence contact, each read through the Result that call returns.
 */
package io.ralbetia.api

import io.ralbetia.BackendTest
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PMarketingEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ServicesApiTest : BackendTest() {
    /**
     * The same two addresses on every call, so a second vote is a repeat of the first.
     */
    private fun vote() = call<String> { ok, ko -> Ralbetia.api.voteForBusLines("1 rue de la Gare", "Zone d'activités", ok, ko) }

    @Test
    fun marketingEventsVotesAndPermanenceContact() {
        logInAs()
        // only the notification running now, not the coming one nor the past one
        assertEquals(listOf(1), call<List<PMarketingEvent>> { ok, ko -> Ralbetia.api.getMarketingEvents(ok, ko) }.getOrThrow().map { it.id })

        // The first vote succeeds, and its message counts one vote in all.
        assertTrue(vote().getOrThrow().contains("recorded (1 in all)"))
        // The repeat fails. Its message comes from the exception that the failed Result holds.
        assertTrue(vote().exceptionOrNull()!!.message!!.contains("already voted"))

        assertEquals("+33 1 84 60 00 00", call<String> { ok, ko -> Ralbetia.api.getPermanenceContact(ok, ko) }.getOrThrow())
    }
}
