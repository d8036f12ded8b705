package ai.solsanex.android.sdk.core.impression_listener.ui

import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Measures each row between the first and last visible positions against the RecyclerView's own
 * bounds. Rows on screen at the first calculation count as visible since clock, later ones since
 * the calculation that first saw them; a row that leaves the screen starts again.
 */
internal class RowVisibilityCalculator(
    private val clock: Long,
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager
) {
    private val visibleSince = mutableMapOf<Int, Long>()
    private var calculated = false

    fun calculateRowVisibilities(): List<RowVisibility> {
        val now = if (calculated) System.currentTimeMillis() else clock
        calculated = true
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        val parent = Rect(0, 0, recyclerView.width, recyclerView.height)
        val rows = if (first == RecyclerView.NO_POSITION) emptyList() else (first..last).mapNotNull { position ->
            val view = layoutManager.findViewByPosition(position) ?: return@mapNotNull null
            val bounds = Rect(view.left, view.top, view.right, view.bottom)
            if (view.height == 0 || !bounds.intersect(parent)) return@mapNotNull null
            RowVisibility(position, bounds.height() * 100 / view.height, visibleSince.getOrPut(position) { now })
        }
        visibleSince.keys.retainAll(rows.map { it.position }.toSet())
        return rows
    }
}
