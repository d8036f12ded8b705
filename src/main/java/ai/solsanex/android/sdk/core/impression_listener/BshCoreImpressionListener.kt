package ai.solsanex.android.sdk.core.impression_listener

import ai.solsanex.android.sdk.core.impression_listener.impression_model.RecyclerImpressionModel
import ai.solsanex.android.sdk.core.impression_listener.sdk.BshRecyclerInterface
import ai.solsanex.android.sdk.core.impression_listener.sdk.RecyclerImpressionSdk
import ai.solsanex.android.sdk.core.impression_listener.ui.ImpressionThreshold
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView

/**
 * Static facade of the impression tracking that the media and item listeners build on: every call
 * goes to one tracker shared by the whole process.
 */
object BshCoreImpressionListener {

    private val sdk: BshRecyclerInterface = RecyclerImpressionSdk()

    @JvmStatic
    fun trackRecyclerView(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<RecyclerImpressionModel>,
        searchId: String,
        impressionThresholdBlock: (ImpressionThreshold.Builder.() -> Unit)? = null
    ) = sdk.trackRecyclerView(recyclerView, currentDataProvider, searchId, impressionThresholdBlock)

    @JvmStatic
    fun trackRecyclerView(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<RecyclerImpressionModel>,
        searchId: String,
        impressionThreshold: ImpressionThreshold
    ) = sdk.trackRecyclerView(recyclerView, currentDataProvider, searchId, impressionThreshold)

    /**
     * For collections that are no RecyclerView: the list is what is visible now under that key.
     */
    @JvmStatic
    fun onCollectionUpdated(
        activity: Activity?,
        collectionViewKey: String,
        searchId: String,
        currentDataProvider: List<RecyclerImpressionModel>
    ) = sdk.onCollectionUpdated(activity, collectionViewKey, searchId, currentDataProvider)
}
