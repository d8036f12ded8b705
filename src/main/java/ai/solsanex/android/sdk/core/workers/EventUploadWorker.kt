/*
 * Background job that sends all stored app events in one batch. It reads the event store, and when
 * the store holds any events it empties it and passes the list to the ingest API handler with the
 * Android context and SDK key. Success is returned on every path.
 */
package ai.solsanex.android.sdk.core.workers

import ai.solsanex.android.sdk.core.retrofit.api.IngestAPIHandler
import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import ai.solsanex.android.sdk.core.retrofit.models.MainTrackEventBody
import ai.solsanex.android.sdk.core.utils.CoreConstants

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

class EventUploadWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    private val workerContext = appContext

    override fun doWork(): Result {
        val appEvents = PaperObject.readEvents()
        // A null or empty store means nothing is written or sent.
        return if (appEvents.isNullOrEmpty()) {
            Result.success()
        } else {
            uploadAppEvents(appEvents)
        }
    }

    private fun uploadAppEvents(appEvents: ArrayList<MainTrackEventBody>): Result {
        val apiHandler = IngestAPIHandler()
        // Emptied before the upload starts, so a failed batch, stored back by the handler, is not
        // wiped afterwards.
        PaperObject.writeEvents(ArrayList())
        apiHandler.updateEventTrack(workerContext, CoreConstants.sdkKey, appEvents)
        return Result.success()
    }
}
