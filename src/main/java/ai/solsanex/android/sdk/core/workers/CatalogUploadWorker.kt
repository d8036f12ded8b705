/*
 * Background job that uploads every stored catalog. For each catalog key it reads the stored
 * items, and when there are any it empties that store and hands the items to the catalog API
 * handler. doWork returns success every time, so WorkManager is never asked to retry.
 */
package ai.solsanex.android.sdk.core.workers

import ai.solsanex.android.sdk.core.catalog_models.CatalogSubject
import ai.solsanex.android.sdk.core.retrofit.api.CatalogAPIHandler
import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import ai.solsanex.android.sdk.core.utils.CoreConstants

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

class CatalogUploadWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    val workerContext: Context = appContext

    override fun doWork(): Result {
        for (catalogEntry in CoreConstants.paperCatalogKeys) {
            val catalogEvents = PaperObject.readCatalog(catalogEntry.key)
            // Null or empty catalogs are skipped, so their store is not rewritten.
            if (!catalogEvents.isNullOrEmpty()) {
                uploadCatalogEvents(catalogEntry.key, catalogEvents)
            }
        }
        return Result.success()
    }

    /**
     * Its result is ignored by doWork.
     */
    private fun uploadCatalogEvents(catalogSubject: CatalogSubject,catalogEvents: ArrayList<Any>): Result {
        val catalogAPIHandler = CatalogAPIHandler()
        // Emptied before the upload starts, so a failed upload's items, stored back by the
        // handler, are not wiped afterwards.
        PaperObject.writeCatalog(catalogSubject,ArrayList())
        catalogAPIHandler.callCatalogAPI(catalogEvents,catalogSubject.name,CoreConstants.sdkKey)
        return Result.success()
    }
}
