/*
 * Fetches the stored user's nudges from the backend and hands each one to BackendNudgeScheduler.
 * PaperObject must be initialized before the user id is read. The Retrofit call is then enqueued
 * while the worker thread blocks on a latch until a callback has run. doWork reports success even
 * when the request fails or returns no nudges.
 */
package ai.solsanex.android.sdk.core.nudge.workers

import ai.solsanex.android.sdk.core.nudge.BackendNudgeScheduler
import ai.solsanex.android.sdk.core.nudge.models.BackendNudgeMainObject
import ai.solsanex.android.sdk.core.retrofit.api.APIClient
import ai.solsanex.android.sdk.core.retrofit.api.APIInterface
import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import ai.solsanex.android.sdk.core.utils.CoreConstants

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import java.util.ArrayList
import java.util.concurrent.CountDownLatch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetBackendNudgeWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    private val workerContext = appContext

    override fun doWork(): Result {
        // Fetching the nudges and scheduling them from this worker.
        getNotification()
        return Result.success()
    }

    private fun getNotification() {
        // Initialization must come before readString, which relies on the storage being set up.
        PaperObject.init(workerContext)
        val userId = PaperObject.readString(CoreConstants.userIdKey)
        val apiInterface: APIInterface = APIClient.getClient().create(APIInterface::class.java)
        val call = apiInterface.getNudge(CoreConstants.sdkKey, userId)

        // The worker's thread waits until the nudges are fetched and scheduled, or the fetch fails,
        // so doWork returns only after that.
        val fetched = CountDownLatch(1)
        // Each callback path counts the latch down exactly once, so the await below always ends
        // after a response or a failure.
        call.enqueue(object : Callback<ArrayList<BackendNudgeMainObject>> {
            override fun onFailure(call: Call<ArrayList<BackendNudgeMainObject>>, t: Throwable) {
                call.cancel()
                fetched.countDown()
            }

            override fun onResponse(call: Call<ArrayList<BackendNudgeMainObject>>, response: Response<ArrayList<BackendNudgeMainObject>>) {
                if (response.isSuccessful) {
                    // A null or empty body schedules nothing but still releases the latch.
                    if (!response.body().isNullOrEmpty()) {
                        val nudgeScheduler = BackendNudgeScheduler()
                        response.body()!!.forEach {
                            nudgeScheduler.schedule(workerContext, it)
                        }
                    }
                }
                fetched.countDown()
            }

        })
        // The wait has no timeout, so the worker stays busy for as long as the HTTP client takes
        // to succeed or fail.
        fetched.await()
    }

}
