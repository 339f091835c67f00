/*
 * Holds one ConnectivityManager plus the offline message and code.
 */
package io.ralbetia.managers.network

import android.content.Context
import android.net.ConnectivityManager
import io.ralbetia.R

/**
 * Tells whether the device is online, and what an API call reports when it is not.
 */
class NetworkManager(context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Read from resources once, so a language change after construction is not reflected.
     */
    val NO_NETWORK_MESSAGE: String? = context.getString(R.string.message_no_network)
    val NO_NETWORK_CODE: Int = -2

    /**
     * activeNetworkInfo is deprecated but still answers; no active network counts as offline.
     */
    @Suppress("DEPRECATION")
    val isConnected: Boolean
        get() = connectivityManager.activeNetworkInfo?.isConnected == true
}
