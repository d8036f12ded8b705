package ai.solsanex.android.sdk.core.impression_listener.sdk

import ai.solsanex.android.sdk.core.impression_listener.impression_model.RecyclerImpressionModel
import ai.solsanex.android.sdk.core.impression_listener.trackers.TrackCollectionsUseCase
import ai.solsanex.android.sdk.core.impression_listener.ui.ConstrainedRowVisibilityCalculator
import ai.solsanex.android.sdk.core.impression_listener.ui.ImpressionThreshold
import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Watches each tracked RecyclerView: after every layout and scroll, the rows that pass the
 * threshold are handed, as the provider's items at those positions, to the collection tracker,
 * which logs each new one once.
 */
internal class RecyclerImpressionSdk : BshRecyclerInterface {

    private val trackCollectionsUseCase = TrackCollectionsUseCase()
    // Held weakly, so a closed screen's list and its activity are not kept; each view holds its own
    // listener.
    private val trackedViews = WeakHashMap<RecyclerView, WeakReference<RecyclerView.OnScrollListener>>()

    override fun onCollectionVisible(sourceActivity: Activity?, collectionViewKey: String, searchId: String, model: List<RecyclerImpressionModel>) =
        trackCollectionsUseCase.onCollectionVisible(sourceActivity, collectionViewKey, searchId, model)

    override fun onCollectionUpdated(sourceActivity: Activity?, collectionViewKey: String, searchId: String, model: List<RecyclerImpressionModel>) =
        trackCollectionsUseCase.onCollectionUpdated(sourceActivity, collectionViewKey, searchId, model)

    override fun onCollectionHidden(sourceActivity: Activity?, collectionViewKey: String, searchId: String) =
        trackCollectionsUseCase.onCollectionHidden(sourceActivity, searchId, collectionViewKey)

    override fun trackRecyclerView(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<RecyclerImpressionModel>,
        searchId: String,
        impressionThresholdBlock: (ImpressionThreshold.Builder.() -> Unit)?
    ) = trackRecyclerView(recyclerView, currentDataProvider, searchId, ImpressionThreshold.Builder().apply { impressionThresholdBlock?.invoke(this) }.build())

    override fun trackRecyclerView(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<RecyclerImpressionModel>,
        searchId: String,
        impressionThreshold: ImpressionThreshold
    ) {
        // A view tracked again is tracked with the newest provider and search id only.
        trackedViews.remove(recyclerView)?.get()?.let { recyclerView.removeOnScrollListener(it) }

        val calculator = ConstrainedRowVisibilityCalculator(
            recyclerView, recyclerView.layoutManager as LinearLayoutManager, System.currentTimeMillis(), impressionThreshold
        )
        val collectionViewKey = recyclerView.hashCode().toString()
        fun update() {
            val items = currentDataProvider()
            val visible = calculator.calculateVisibleRows().mapNotNull { items.getOrNull(it.position) }
            onCollectionUpdated(recyclerView.context as? Activity, collectionViewKey, searchId, visible)
        }
        val listener = object : RecyclerView.OnScrollListener() {
            // Also called with 0, 0 after each layout that changes the visible range.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                update()
                if (impressionThreshold.timeThresholdMillis > 0) recyclerView.postDelayed({ update() }, impressionThreshold.timeThresholdMillis)
            }
        }
        recyclerView.addOnScrollListener(listener)
        trackedViews[recyclerView] = WeakReference(listener)
        if (recyclerView.isLaidOut) listener.onScrolled(recyclerView, 0, 0)
    }

    override fun shutdown() {
        trackedViews.forEach { (view, listener) -> listener.get()?.let { view.removeOnScrollListener(it) } }
        trackedViews.clear()
    }
}
