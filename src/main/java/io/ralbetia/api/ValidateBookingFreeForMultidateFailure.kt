/*
 * Failure callback for one date of a multi-date equipment check, sharing a results map with the
 * success callbacks. It marks its date false. When the map holds as many dates as bookingMap has
 * entries, it calls ready with this failure's error text.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.interfaces.PRideProposition
import java.util.Date
import java.util.HashMap

internal class ValidateBookingFreeForMultidateFailure(
    private val results: HashMap<Date, Boolean>,
    private val customerBooking: MutableMap.MutableEntry<Int, PRideProposition>,
    private val bookingMap: HashMap<Int, PRideProposition>,
    private val ready: (results: HashMap<Date, Boolean>, errorFound: String?) -> Unit
) : (String, Int) -> Unit{

    override operator fun invoke(error: String, errorCode: Int) {
        // The entry is read through its value at call time, so a value replaced in bookingMap
        // after construction is the one used.
        this.results[this.customerBooking.value.pickupDateTime] = false
        if (this.results.size == bookingMap.size) {
            // Only the error of the callback that completes the set reaches ready. An earlier
            // failure's text is not kept.
            this.ready.invoke(this.results, error)
        }
    }
}

/**
 * first throws NoSuchElementException if no entry has this key.
 */
internal fun HashMap<Date, Boolean>.validateBookingFreeForMultidateEquipmentFailure(
    key: Int, bookingMap: HashMap<Int, PRideProposition>, ready: (HashMap<Date, Boolean>, String?) -> Unit
): (String, Int) -> Unit = ValidateBookingFreeForMultidateFailure(this, bookingMap.entries.first { it.key == key }, bookingMap, ready)
