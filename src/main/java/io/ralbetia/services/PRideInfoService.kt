/*
 * Follows one ride at a time: start replaces the ride, and every answer is checked by identity
 * against the ride captured when its request was sent, so late answers for an earlier ride are
 * dropped. A single Runnable on the main-thread handler drives the polling. Every refresh removes
 * it first, so at most one poll is pending. stop clears the delegate, which makes forceRefresh a
 * no-op and silences answers still in flight.
 */
package io.ralbetia.services

import android.os.Handler
import android.os.Looper
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PCurrentBookingInfo
import org.json.JSONObject

/**
 * Follows one booked ride: reads its live state (getCurrentBookingInfo) when started, on
 * [forceRefresh] and every [REFRESH_DELAY_MS] after a success, and tells the delegate. A failure
 * stops the polling until the next start or refresh.
 */
class PRideInfoService {
    /** The ride followed, with its latest live state (empty until the first answer). */
    class Ride(val booking: PBooking) {
        var currentInfo: PCurrentBookingInfo = PCurrentBookingInfo(JSONObject())
    }

    /**
     * A placeholder built from an empty JSON object until start sets the real ride.
     */
    var ride: Ride = Ride(PBooking(JSONObject()))
        private set
    private var delegate: PRideInfoServiceDelegate? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as one instance, so that removeCallbacks can find and cancel it.
     */
    private val poll = Runnable { refresh() }

    fun start(delegate: PRideInfoServiceDelegate, booking: PBooking) {
        // Cancels the pending poll for the previous ride before the new ride replaces it.
        stop()
        this.delegate = delegate
        ride = Ride(booking)
        refresh()
    }

    fun forceRefresh() {
        // Ignored before start or after stop, so it can never restart polling on a stopped
        // service.
        if (delegate != null) refresh()
    }

    fun stop() {
        handler.removeCallbacks(poll)
        delegate = null
    }

    private fun refresh() {
        // For example, a forceRefresh 10 s after a success removes the poll that was due at 30 s,
        // and the next poll comes 30 s after this new answer.
        handler.removeCallbacks(poll)
        val followed = ride
        Ralbetia.api.getCurrentBookingInfo(followed.booking.id, { info ->
            // An answer for a ride no longer followed is dropped.
            if (followed === ride) delegate?.let {
                // The state is stored before the delegate is told, so didUpdateRideInfo can read
                // it through ride.currentInfo.
                followed.currentInfo = info
                // A poll is scheduled only on success; the failure branch schedules none.
                handler.postDelayed(poll, REFRESH_DELAY_MS)
                it.didUpdateRideInfo()
            }
        }, { error, code ->
            if (followed === ride) delegate?.didFailedUpdate(error, code)
        })
    }

    companion object {
        const val REFRESH_DELAY_MS = 30_000L
    }
}
