/*
 * Starts the process: it keeps the application context for code that has none of its own, and sets
 * up the core library before any screen runs.
 */
package io.ralbetia.padamvx

import android.app.Application
import android.content.Context
import io.ralbetia.core.Ralbetia
import io.ralbetia.padamvx.managers.PVXAnalyticsManager
import payment.PaymentProvider

/**
 * The application: sets the core library up (with the server it keeps and the app's analytics)
 * and holds the app-wide context and card payment provider.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, so appContext is ready before the rest of startup. Because it is lateinit, a
        // read before onCreate throws.
        appContext = applicationContext
        Ralbetia.setup(this, PVXAnalyticsManager())
    }

    companion object {
        lateinit var appContext: Context

        /**
         * One payment provider for the whole process, created with the companion rather than once
         * per screen.
         */
        val appPaymentProvider = PaymentProvider()
    }
}
