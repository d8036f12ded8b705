/*
 * Queues one run each of the event and catalog upload workers, and both wait until a network
 * connection exists. The two requests are not chained, so they may run in either order.
 */
package ai.solsanex.android.sdk.core.workers

import android.content.Context

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class WorkerCaller {
    companion object {
        fun updateAppEvents(context: Context) {
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val eventUploadRequest = OneTimeWorkRequest.Builder(EventUploadWorker::class.java)
                    .setConstraints(constraints)
                    .build()
            val catalogUploadRequest = OneTimeWorkRequest.Builder(CatalogUploadWorker::class.java)
                    .setConstraints(constraints)
                    .build()


            // This is a plain enqueue, so each call adds new requests even if earlier ones are
            // still pending.
            WorkManager.getInstance(context).enqueue(eventUploadRequest)
            WorkManager.getInstance(context).enqueue(catalogUploadRequest)
        }
    }
}
