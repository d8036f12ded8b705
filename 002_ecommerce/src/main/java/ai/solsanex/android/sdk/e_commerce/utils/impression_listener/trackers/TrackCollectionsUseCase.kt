package ai.solsanex.android.sdk.e_commerce.utils.impression_listener.trackers

import ai.solsanex.android.sdk.e_commerce.builders.BsLogItemEvent
import ai.solsanex.android.sdk.e_commerce.event_models.ItemModel
import ai.solsanex.android.sdk.e_commerce.event_types.ItemViewAction
import ai.solsanex.android.sdk.e_commerce.utils.ECommerceConstants
import ai.solsanex.android.sdk.e_commerce.utils.impression_listener.calculation.AsyncCollectionDiffCalculator
import android.app.Activity
import kotlinx.coroutines.Dispatchers

internal class TrackCollectionsUseCase {

    /**
     * One differ per collection key, so each list is diffed on its own; a key's entry is removed
     * only when that key reports an empty list.
     */
    private val collectionDiffers: MutableMap<String, AsyncCollectionDiffCalculator<ItemModel>> =
        mutableMapOf()

    fun onCollectionVisible(
        sourceActivity: Activity?,
        collectionViewKey: String,
        searchId: String,
        visibleModel: List<ItemModel>
    ) {
        onCollectionUpdated(
            sourceActivity = sourceActivity,
            collectionViewKey = collectionViewKey,
            searchId = searchId,
            visibleModel = visibleModel,
        )
    }

    fun onCollectionHidden(
        sourceActivity: Activity?,
        searchId: String,
        collectionViewKey: String
    ) {
        onCollectionUpdated(
            sourceActivity = sourceActivity,
            collectionViewKey = collectionViewKey,
            searchId = searchId,
            visibleModel = emptyList(),
        )
    }

    fun onCollectionUpdated(
        sourceActivity: Activity?,
        collectionViewKey: String,
        searchId: String,
        visibleModel: List<ItemModel>
    ) {
        // An empty list drops this key's differ, so getOrPut below creates a new one, and the
        // empty list is scheduled on it rather than on the old state.
        if (visibleModel.isEmpty()) {
            onNoContent(collectionViewKey)
        }
        val differ = collectionDiffers.getOrPut(collectionViewKey) {
            AsyncCollectionDiffCalculator(
                computationDispatcher = Dispatchers.Default,
                resultDispatcher = Dispatchers.Main
            )
        }
        // The impression time is read when the diff result is delivered on the main dispatcher,
        // not when this method was called.
        differ.scheduleDiffCalculation(visibleModel) { newDiff ->
            onNewDiff(
                searchId = searchId,
                originalImpressionTime = System.currentTimeMillis(),
                result = newDiff
            )
        }
    }

    private fun onNoContent(collectionViewKey: String) {
        collectionDiffers.remove(collectionViewKey)
    }

    private fun onNewDiff(
        searchId: String,
        originalImpressionTime: Long,
        result: AsyncCollectionDiffCalculator.DiffResult<ItemModel>
    ) {
        result.newItems.forEach { newContent ->
            onStartImpression(
                searchId = searchId,
                time = originalImpressionTime,
                model = newContent
            )
        }
    }

    /**
     * Duplicates are checked by item id in one shared list across all collections and search ids,
     * so an item already seen under another searchId is not logged again.
     */
    private fun onStartImpression(
        searchId: String,
        time: Long,
        model: ItemModel
    ) {
        // Each item's impression is logged only once
        if (!ECommerceConstants.impressionItemsList.contains(model.id)) {
            ECommerceConstants.impressionItemsList.add(model.id)
            // Throws if ECommerceConstants.context has not been set.
            BsLogItemEvent.Builder().init(context = ECommerceConstants.context!!)
                .setItem(item = model)
                .setItemViewAction(itemViewAction = ItemViewAction.impression)
                .setSearchId(searchId = searchId)
                .build()
        }
    }
}
