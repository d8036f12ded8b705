/*
 * Holds the client's logging switch; Builder starts with logging on and build copies its current
 * value into an immutable config.
 */
package ai.solsanex.android.sdk.e_commerce.utils.impression_listener

data class ClientConfig(val loggingEnabled: Boolean) {
    enum class MetricsLoggingWireFormat {
        Json,
        Binary,
    }

    data class Builder(
        var loggingEnabled: Boolean = true,
    ) {

        fun build(): ClientConfig {
            return ClientConfig(
                loggingEnabled = loggingEnabled,
            )
        }
    }
}
