package ai.solsanex.android.sdk.core.impression_listener.sdk

import ai.solsanex.android.sdk.core.impression_listener.impression_model.RecyclerImpressionModel
import ai.solsanex.android.sdk.core.impression_listener.ui.ImpressionThreshold
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView

/**
 * Every method has an empty body, so collection calls, tracking and shutdown all do nothing. No
 * listener is attached to any RecyclerView, no data provider is ever invoked and no state is kept
 * between calls.
 */
internal class NoOpSdk : BshRecyclerInterface {
    override fun onCollectionVisible(
        sourceActivity: Activity?,
        collectionViewKey: String,
        searchId: String,
        model: List<RecyclerImpressionModel>
    ) {
    }

    override fun onCollectionUpdated(
        sourceActivity: Activity?,
        collectionViewKey: String,
        searchId: String,
        model: List<RecyclerImpressionModel>
    ) {
    }

    override fun onCollectionHidden(
        sourceActivity: Activity?,
        collectionViewKey: String,
        searchId: String,
    ) {
    }

    /**
     * The builder block is never run, so a null block and any threshold settings have the same
     * effect: none.
     */
    override fun trackRecyclerView(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<RecyclerImpressionModel>,
        searchId: String,
        impressionThresholdBlock: (ImpressionThreshold.Builder.() -> Unit)?
    ) {
    }

    override fun trackRecyclerView(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<RecyclerImpressionModel>,
        searchId: String,
        impressionThreshold: ImpressionThreshold
    ) {
    }

    /**
     * There is nothing to release, so repeated calls are also no-ops.
     */
    override fun shutdown() {
    }

}
