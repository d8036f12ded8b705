/*
 * Narrows the rows reported by RowVisibilityCalculator to those that meet both the percentage
 * limit and the time limit of an ImpressionThreshold.
 */
package ai.solsanex.android.sdk.core.impression_listener.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class ConstrainedRowVisibilityCalculator(
    recyclerView: RecyclerView,
    layoutManager: LinearLayoutManager,
    private val clock: Long,
    private val threshold: ImpressionThreshold
) {

    private val rawVisibilityCalculator = RowVisibilityCalculator(
        clock = clock,
        recyclerView = recyclerView,
        layoutManager = layoutManager
    )

    fun calculateVisibleRows(): List<RowVisibility> {
        val rawVisibilities = rawVisibilityCalculator.calculateRowVisibilities()

        val now = System.currentTimeMillis()
        // Both limits are inclusive. With timeThresholdMillis 1000, a row visible since now minus
        // 1200 ms passes if its percentage is high enough. A row visible since now minus 800 ms is
        // dropped.
        return rawVisibilities.filter { visibility ->
            val timeVisible = now - visibility.visibleSinceMillis
            visibility.percentageVisible >= threshold.percentageThreshold
                    &&
                    timeVisible >= threshold.timeThresholdMillis
        }
    }

}
