/*
 * Failure callback for one date of a multi-date on-board check. It writes false under its
 * proposition's pickup date. When the results count matches bookingMap's size, it reports to ready
 * with this error.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.interfaces.PRideProposition
import java.util.Date
import java.util.HashMap

internal class ValidateBookingOnBoardForMultidateFailure(
    private val results: HashMap<Date, Boolean>,
    private val proposition: PRideProposition,
    private val bookingMap: HashMap<Int, PRideProposition>,
    private val ready: (results: HashMap<Date, Boolean>, errorFound: String?) -> Unit
) : (String, Int) -> Unit {

    override operator fun invoke(error: String, errorCode: Int) {
        // A date already marked true by a success is overwritten with false.
        this.results[this.proposition.pickupDateTime] = false
        if (this.results.size == bookingMap.size) {
            // Whichever callback arrives last decides the error passed to ready. Earlier failure
            // messages are not kept.
            this.ready.invoke(this.results, error)
        }
    }
}

/**
 * The proposition is looked up once, with !! throwing if key is absent.
 */
internal fun HashMap<Date, Boolean>.validateBookingOnBoardForMultidateFailure(
    key: Int, bookingMap: HashMap<Int, PRideProposition>, ready: (HashMap<Date, Boolean>, String?) -> Unit
): (String, Int) -> Unit = ValidateBookingOnBoardForMultidateFailure(this, bookingMap[key]!!, bookingMap, ready)
