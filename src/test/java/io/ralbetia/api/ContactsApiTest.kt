/*
 * Runs the customer contact calls of Ralbetia.api end to end against the test backend: two
 * contacts are created, listed, one is renamed, and then it is deleted. Each call hands its
 * success and failure callbacks to call, whose Result is either unwrapped with getOrThrow or read
 * as an ApiError. The single test relies on the order of its steps, because the last update
 * targets a contact that was already deleted.
 */
package io.ralbetia.api

import io.ralbetia.BackendTest
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PThirdPartyContact
import io.ralbetia.models.backend.PThirdPartyContact.NotifyContactSubscriptionStatus.INTERRUPTED
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContactsApiTest : BackendTest() {
    /**
     * Lists every contact of the logged-in customer; getOrThrow makes a failed listing fail the
     * test at once.
     */
    private fun listed() = call<List<PThirdPartyContact>> { ok, ko -> Ralbetia.api.getAllCustomerContacts(ok, ko) }.getOrThrow()

    /**
     * Returns the Result without unwrapping it, so the test can also read the 404 of an update on
     * a deleted contact.
     */
    private fun update(uuid: String, name: String) =
        call<PThirdPartyContact> { ok, ko -> Ralbetia.api.updateCustomerContact(uuid, name = name, success = ok, failure = ko) }

    @Test
    fun contactIsCreatedListedUpdatedAndDeleted() {
        logInAs()
        val ann = call<PThirdPartyContact> { ok, ko ->
            Ralbetia.api.createCustomerContact("Ann", "ann@example.com", "+33600000001", isNotifyContact = true,
                notifyContactStatus = INTERRUPTED, success = ok, failure = ko)
        }.getOrThrow()
        assertTrue(ann.isNotifyContact)
        assertEquals(INTERRUPTED, ann.notifyContactSubscriptionStatus)
        val bob = call<PThirdPartyContact> { ok, ko ->
            Ralbetia.api.createCustomerContact("Bob", phoneNumber = "+33600000002", isEmergencyContact = true, success = ok, failure = ko)
        }.getOrThrow()
        // Ann was created before Bob, and the listing is expected in that same order.
        assertEquals(listOf(ann.contactUUID, bob.contactUUID), listed().map { it.contactUUID })

        // only the field sent changes
        val renamed = update(ann.contactUUID, "Anna").getOrThrow()
        assertEquals(listOf("Anna", "ann@example.com"), listOf(renamed.name, renamed.email))
        assertEquals("Anna", listed().first().name)

        // The delete's success callback takes no value, so it is adapted to ok(Unit) to fit call.
        call<Unit> { ok, ko -> Ralbetia.api.deleteCustomerContact(ann.contactUUID, { ok(Unit) }, ko) }.getOrThrow()
        assertEquals(listOf(bob.contactUUID), listed().map { it.contactUUID })
        // Once the contact is deleted, updating the same uuid must fail with an ApiError whose
        // code is 404.
        assertEquals(404, (update(ann.contactUUID, "Ann").exceptionOrNull() as ApiError).code)
    }
}
