/*
 * Both public checks go through capabilities, which reads the active network from
 * ConnectivityManager. A missing service, no active network or no capabilities give null, which
 * isConnected turns into false and getNetworkType into "NONE".
 */
package com.dranonix.art.generator.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.dranonix.art.generator.App

/** Whether the device is online, and over what: "WIFI", "MOBILE", "ETHERNET" or "NONE". */
object NetworkUtil {

    private fun capabilities(context: Context): NetworkCapabilities? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val network = manager.activeNetwork ?: return null
        return manager.getNetworkCapabilities(network)
    }

    @JvmStatic
    fun isConnected(context: Context?): Boolean {
        // NET_CAPABILITY_INTERNET means the network is meant to reach the internet, not that it
        // has been validated.
        val caps = capabilities(context ?: return false) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic
    fun getNetworkType(): String {
        val caps = capabilities(App.appContext ?: return "NONE") ?: return "NONE"
        // Wi-Fi is tested first, so a network with both Wi-Fi and cellular transports reports
        // "WIFI".
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "NONE"
        }
    }
}
