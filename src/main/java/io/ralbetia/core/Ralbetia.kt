/*
 * Holds the library's process-wide singletons and wires them together in setup. setup stores the
 * application context weakly, builds the network manager, then a parameters object whose server
 * URL and territory are read live from serverService and ParametersManager, and finally the rest
 * builder, PAPIManager and booking search service on top of it. The lateinit properties throw if
 * read before setup, while the services created at declaration exist from first access.
 */
package io.ralbetia.core

import android.content.Context
import android.content.SharedPreferences
import io.ralbetia.api.PAPIManager
import io.ralbetia.api.ralbetiaAPICallBuilder.RalbetiaAPICallBuilder
import io.ralbetia.api.ralbetiaAPICallBuilder.RalbetiaRestBuilder
import io.ralbetia.core.interfaces.RalbetiaGeneralParameters
import io.ralbetia.managers.analytics.PAnalyticsManager
import io.ralbetia.managers.log.Logger
import io.ralbetia.managers.network.NetworkManager
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.managers.tutorial.PTutorialManager
import io.ralbetia.models.frontend.PModel
import io.ralbetia.services.PBookingSearchService
import io.ralbetia.services.PLoginService
import io.ralbetia.services.PServerService
import io.ralbetia.services.PWalletTool
import java.lang.ref.WeakReference

/**
 * The library's entry point: the API, the services and the signed-in user. [setup] must run once,
 * when the app starts, before anything else is used.
 */
object Ralbetia {
    private const val PREFERENCES_NAME = "ralbetia"
    private const val DEFAULT_APP_VERSION = "1.0"

    var context: WeakReference<Context> = WeakReference(null)
        private set
    lateinit var api: PAPIManager
        private set
    lateinit var networkManager: NetworkManager
        private set
    /** The server, version, user type and territory that every API call goes out with. */
    internal lateinit var parameters: RalbetiaGeneralParameters
        private set
    val testManager = RalbetiaTestManager()
    val loginService = PLoginService()
    val serverService = PServerService()
    val walletTool = PWalletTool()
    val tutorialManager = PTutorialManager()
    val rideInfoService = io.ralbetia.services.PRideInfoService()
    var user: PModel? = null
    var analyticsManager: PAnalyticsManager? = null
    internal lateinit var bookingSearchService: PBookingSearchService
        private set

    fun setup(context: Context, analyticsManager: PAnalyticsManager? = null) {
        // The application context outlives any activity, so keeping it does not hold on to a
        // screen; the passed context is used when it is null.
        val appContext = context.applicationContext ?: context
        this.context = WeakReference(appContext)
        this.analyticsManager = analyticsManager
        serverService.setup(appContext)
        networkManager = NetworkManager(appContext)
        val parameters = object : RalbetiaGeneralParameters {
            override lateinit var builder: RalbetiaAPICallBuilder
            // A getter, not a stored value, so switching servers applies to the next call without
            // running setup again.
            override val serverUrl: String
                get() = serverService.currentServer.URL
            override val appVersion: String = readAppVersion(appContext)
            override val userType = RalbetiaUserType.CUSTOMER
            // A territory whose key is unset is sent as null rather than as an empty key.
            override val serverTerritory: String?
                get() = ParametersManager.currentTerritoryParams.let { if (it.isTerritoryKeyNull()) null else it.territoryKey }
        }
        // Assigned after construction because RalbetiaRestBuilder takes the very parameters object
        // that must hold it, which breaks the construction cycle.
        parameters.builder = RalbetiaRestBuilder(parameters, networkManager, Logger)
        this.parameters = parameters
        api = PAPIManager(parameters)
        bookingSearchService = PBookingSearchService(api)
    }

    /**
     * Returns null before setup or once the weak context is cleared, so callers must tolerate
     * missing preferences.
     */
    internal fun preferences(): SharedPreferences? =
        context.get()?.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private fun readAppVersion(context: Context): String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: DEFAULT_APP_VERSION
        } catch (e: Exception) {
            DEFAULT_APP_VERSION
        }
}
