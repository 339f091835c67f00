/*
 * Success callback for the first phase of a multi-date check. Each equipment success marks its
 * date true. The callback that makes results as large as bookingMap starts the second phase
 * through manager.validateBookingFreeForMultidate. That callback passes ready straight through, so
 * ready is invoked by the second phase, not here.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.interfaces.PRideProposition
import java.util.Date
import java.util.HashMap

internal class ValidateBookingFreeForMultidateSuccessCheck(
    private val results: HashMap<Date, Boolean>,
    private val customerBooking: MutableMap.MutableEntry<Int, PRideProposition>,
    private val bookingMap: HashMap<Int, PRideProposition>,
    private val manager: PAPIManager,
    private val ready: (results: HashMap<Date, Boolean>, errorFound: String?) -> Unit
) : () -> Unit{

    override operator fun invoke() {
        // Writes true under the entry's current pickup date.
        this.results[this.customerBooking.value.pickupDateTime] = true
        if (this.results.size == bookingMap.size) {
            // Only bookingMap and ready are handed on. The results map filled here is not passed
            // to the second phase.
            manager.validateBookingFreeForMultidate(this.bookingMap, this.ready)
        }
    }
}

/**
 * Throws NoSuchElementException if bookingMap has no entry for key.
 */
internal fun HashMap<Date, Boolean>.validateBookingFreeForMultidateEquipmentSuccess(
    key: Int, bookingMap: HashMap<Int, PRideProposition>, manager: PAPIManager, ready: (HashMap<Date, Boolean>, String?) -> Unit
): () -> Unit = ValidateBookingFreeForMultidateSuccessCheck(this, bookingMap.entries.first { it.key == key }, bookingMap, manager, ready)
