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
        // Paper storage has to be initialised before the stored user id can be read.
        PaperObject.init(workerContext)
        val userId = PaperObject.readString("userIdKey")
        val apiInterface: APIInterface = APIClient.getClient().create(APIInterface::class.java)
        val call = apiInterface.getNudge(CoreConstants.sdkKey, userId)

        // enqueue is asynchronous, so doWork returns success before any nudge is fetched or
        // scheduled, whatever the outcome.
        call.enqueue(object : Callback<ArrayList<BackendNudgeMainObject>> {
            override fun onFailure(call: Call<ArrayList<BackendNudgeMainObject>>, t: Throwable) {
                call.cancel()
            }

            override fun onResponse(call: Call<ArrayList<BackendNudgeMainObject>>, response: Response<ArrayList<BackendNudgeMainObject>>) {
                if (response.isSuccessful) {
                    // A failed, null or empty response schedules nothing. Otherwise each nudge is
                    // scheduled separately.
                    if (!response.body().isNullOrEmpty()) {
                        val nudgeScheduler = BackendNudgeScheduler()
                        response.body()!!.forEach {
                            nudgeScheduler.schedule(workerContext, it)
                        }
                    }
                }
            }

        })
    }

}
