/*
 * Keeps a thread-safe pending-call counter and an error flag that tests read; reset clears both
 * between tests.
 */
package io.ralbetia.core

import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the API calls still in flight (PAPIManager raises it, the callback adapters lower it) and
 * remembers whether one of them failed, so that a test can wait for the app to be idle.
 */
class RalbetiaTestManager {
    /**
     * Atomic so callers on different threads can change the count without losing updates.
     */
    private val pending = AtomicInteger(0)

    val asyncCalls: Int
        get() = pending.get()

    /**
     * Volatile so a flag set on a network thread is seen by the test thread.
     */
    @Volatile
    var hasAsyncError = false
        private set

    fun incrementAsyncCall() {
        pending.incrementAndGet()
    }

    fun decrementAsyncCall() {
        pending.decrementAndGet()
    }

    fun setAsyncError() {
        hasAsyncError = true
    }

    fun reset() {
        pending.set(0)
        hasAsyncError = false
    }
}
