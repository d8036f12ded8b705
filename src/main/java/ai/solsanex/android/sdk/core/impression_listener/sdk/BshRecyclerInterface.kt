/*
 * Defines the impression-tracking operations that RecyclerImpressionSdk implements. Collections
 * are reported as visible, updated or hidden under a view key and a search id. A RecyclerView can
 * be tracked with a threshold given directly or built from a block, and shutdown ends all
 * tracking.
 */
package ai.solsanex.android.sdk.core.impression_listener.sdk

import ai.solsanex.android.sdk.core.impression_listener.impression_model.RecyclerImpressionModel
import ai.solsanex.android.sdk.core.impression_listener.ui.ImpressionThreshold
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView

internal interface BshRecyclerInterface {
    fun onCollectionVisible(sourceActivity: Activity?, collectionViewKey: String, searchId: String, model: List<RecyclerImpressionModel>)

    fun onCollectionUpdated(sourceActivity: Activity?, collectionViewKey: String, searchId: String, model: List<RecyclerImpressionModel>)

    fun onCollectionHidden(sourceActivity: Activity?, collectionViewKey: String, searchId: String)

    /**
     * In RecyclerImpressionSdk a null block gives the Builder defaults of 50 percent and 0 ms.
     */
    fun trackRecyclerView(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<RecyclerImpressionModel>,
        searchId: String,
        impressionThresholdBlock: (ImpressionThreshold.Builder.() -> Unit)?
    )

    fun trackRecyclerView(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<RecyclerImpressionModel>,
        searchId: String,
        impressionThreshold: ImpressionThreshold
    )

    /**
     * In RecyclerImpressionSdk this removes the scroll listeners from the tracked views that are
     * still reachable.
     */
    fun shutdown()
}
