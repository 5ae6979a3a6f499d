package com.jalrelix.airocollectpro.collect

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log

/**
 * Reports to one listener whether a network with internet capability is available or lost.
 */
class NetworkMonitor(private val context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var onNetworkChange: ((Boolean) -> Unit)? = null
    // The internet-capable networks that are up; losing one of them leaves the app online while
    // another remains.
    private val networks = HashSet<Network>()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            Log.d("NetworkManager", "Network available")
            networks.add(network)
            onNetworkChange?.invoke(true)
        }

        override fun onLost(network: Network) {
            Log.d("NetworkManager", "Network lost")
            networks.remove(network)
            onNetworkChange?.invoke(networks.isNotEmpty())
        }
    }

    /**
     * The listener receives the current state right away, then each available and lost event, so
     * it may see the same value twice.
     */
    fun startMonitoring(onNetworkChange: (Boolean) -> Unit) {
        this.onNetworkChange = onNetworkChange

        // Simply report current connectivity at the start.
        onNetworkChange(hasInternet())

        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    /**
     * Call this only after startMonitoring, because unregistering a callback that is not
     * registered throws.
     */
    fun stopMonitoring() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
        onNetworkChange = null // Clear callback when stopping
    }

    /**
     * Checks only the declared capability, not whether the network is actually reachable.
     */
    private fun hasInternet(): Boolean {
        // Get the currently active network.
        val net = connectivityManager.activeNetwork ?: return false

        // Get its capabilities.
        val capabilities = connectivityManager.getNetworkCapabilities(net) ?: return false

        // Return true if the network has an internet connection.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
