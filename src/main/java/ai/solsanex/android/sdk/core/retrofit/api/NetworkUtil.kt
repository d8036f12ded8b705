/*
 * Asks ConnectivityManager for the capabilities of the active network and turns the answer into a
 * NetworkObject.
 */
package ai.solsanex.android.sdk.core.retrofit.api

import ai.solsanex.android.sdk.core.utils.NetworkObject
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

internal object NetworkUtil {

    /**
     * Whether the active network is up, with its bandwidth in kbps as the system estimates it.
     */
    fun isInternetAvailable(context: Context): NetworkObject {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, or no capabilities for it, the result is offline and the speeds
        // keep NetworkObject's defaults.
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return NetworkObject(isOnline = false)
        // The online flag checks only the INTERNET capability, which does not require the network
        // to be validated.
        return NetworkObject(
            isOnline = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
            uploadSpeed = capabilities.linkUpstreamBandwidthKbps,
            downloadSpeed = capabilities.linkDownstreamBandwidthKbps
        )
    }
}
