/*
 * Mutable network status, defaulting to online with zero upload and download speeds.
 */
package ai.solsanex.android.sdk.core.utils

internal data class NetworkObject(
    var isOnline: Boolean = true,
    var uploadSpeed: Int = 0,
    var downloadSpeed: Int = 0
)
