/*
 * Turns the visible items of each collection view into one-time impression events. Both visibility
 * callbacks feed onCollectionUpdated, which keeps one diff calculator per collection key. Each
 * calculator is set to compute on the default dispatcher and report on the main one. Items that
 * the diff reports as new are logged through SolsanexLog. A global list in CoreConstants, shared
 * by every collection, skips any element id it already holds.
 */
package ai.solsanex.android.sdk.core.impression_listener.trackers

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.catalog_models.CatalogSubject
import ai.solsanex.android.sdk.core.impression_listener.calculation.AsyncCollectionDiffCalculator
import ai.solsanex.android.sdk.core.impression_listener.impression_model.RecyclerImpressionModel
import ai.solsanex.android.sdk.core.utils.CoreConstants
import android.app.Activity
import kotlinx.coroutines.Dispatchers

internal class TrackCollectionsUseCase {

    /**
     * Keyed by collectionViewKey; an entry stays until that key receives an empty visible list.
     */
    private val collectionDiffers: MutableMap<String, AsyncCollectionDiffCalculator<RecyclerImpressionModel>> =
        mutableMapOf()

    fun onCollectionVisible(
        sourceActivity: Activity?,
        collectionViewKey: String,
        searchId: String,
        visibleModel: List<RecyclerImpressionModel>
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
        // Hiding is reported as an update with no visible items, which drops the key's calculator.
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
        visibleModel: List<RecyclerImpressionModel>
    ) {
        // An empty list discards the stored calculator, so the getOrPut below creates a fresh one
        // for this key.
        if (visibleModel.isEmpty()) {
            onNoContent(collectionViewKey)
        }
        val differ = collectionDiffers.getOrPut(collectionViewKey) {
            AsyncCollectionDiffCalculator(
                computationDispatcher = Dispatchers.Default,
                resultDispatcher = Dispatchers.Main
            )
        }
        // The timestamp is read when the diff callback runs, not when this update was received.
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
        result: AsyncCollectionDiffCalculator.DiffResult<RecyclerImpressionModel>
    ) {
        // Only newly appearing items start an impression; items that left the list produce no
        // event.
        result.newItems.forEach { newContent ->
            onStartImpression(
                searchId = searchId,
                time = originalImpressionTime,
                model = newContent
            )
        }
    }

    private fun onStartImpression(
        searchId: String,
        time: Long,
        model: RecyclerImpressionModel
    ) {
        // Each item's impression is logged only once
        if (!CoreConstants.impressionItemsList.contains(model.elementId)) {
            // The id is recorded before logging, so a later call for the same element skips it
            // even if the logging below throws.
            CoreConstants.impressionItemsList.add(model.elementId)
            // Throws if CoreConstants.context has not been set.
            val context = CoreConstants.context!!
            SolsanexLog().track(context, model.contentBlock, model.eventName, model.itemProperties, CoreConstants.updateImmediately)
            model.catalogProperties?.let {
                // CatalogSubject.valueOf throws IllegalArgumentException when catalogSubject
                // matches no enum constant name.
                SolsanexLog().updateCatalogItem(CatalogSubject.valueOf(model.catalogSubject), it)
            }
        }
    }
}
