/*
 * Success callback for one date of a multi-date on-board check. It ignores the returned booking
 * and message and only marks the date true. It then fires ready with a null error once every
 * bookingMap entry has a result.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.interfaces.PRideProposition
import java.util.Date
import java.util.HashMap

internal class ValidateBookingOnBoardForMultidateSuccess(
    private val results: HashMap<Date, Boolean>,
    private val proposition: PRideProposition,
    private val bookingMap: HashMap<Int, PRideProposition>,
    private val ready: (results: HashMap<Date, Boolean>, errorFound: String?) -> Unit
) : (PBooking, String?) -> Unit {

    override operator fun invoke(booking: PBooking, message: String?) {
        // Booking and message are not stored. Only the date's outcome is kept.
        this.results[this.proposition.pickupDateTime] = true
        if (this.results.size == bookingMap.size) {
            // A null error here can follow earlier failures that were written as false in results.
            this.ready.invoke(this.results, null)
        }
    }
}

/**
 * Builds the callback, failing with NullPointerException if key is missing from bookingMap.
 */
internal fun HashMap<Date, Boolean>.validateBookingOnBoardForMultidateSuccess(
    key: Int, bookingMap: HashMap<Int, PRideProposition>, ready: (HashMap<Date, Boolean>, String?) -> Unit
): (PBooking, String?) -> Unit = ValidateBookingOnBoardForMultidateSuccess(this, bookingMap[key]!!, bookingMap, ready)
