package ai.solsanex.android.sdk.core.impression_listener.ui

/**
 * One adapter position on screen: the percent of its height that shows, and since when it shows.
 */
internal data class RowVisibility(
    val position: Int,
    val percentageVisible: Int,
    val visibleSinceMillis: Long
)
