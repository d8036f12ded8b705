package ai.solsanex.android.sdk.core.impression_listener.ui

/**
 * A row counts as seen once at least percentageThreshold percent of it has been on screen for at
 * least timeThresholdMillis.
 */
data class ImpressionThreshold(
    val percentageThreshold: Int,
    val timeThresholdMillis: Long
) {
    data class Builder(
        var percentageThreshold: Int = 50,
        var timeThresholdMillis: Long = 0
    ) {
        fun build() = ImpressionThreshold(percentageThreshold, timeThresholdMillis)
    }
}
