/*
 * Builds tracking events and either sends them to the ingest endpoint at once or appends them to
 * the event list kept in PaperObject. It also supplies a currency-to-USD rate through a cache.
 * ingestTrackAPI assembles a MainTrackEventBody and routes it to updateEventTrack or
 * storeEventTrack. updateEventTrack posts the batch as JSON through Retrofit and, on a transport
 * failure, gives the batch back to storeEventTrack. A Handler shared by the request and its
 * callbacks delays an optional progress notification, and both callbacks clear it. A successful
 * upload while CoreConstants.logoutEvent is set runs releaseListeners.
 */
package ai.solsanex.android.sdk.core.retrofit.api

import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import ai.solsanex.android.sdk.core.retrofit.models.CurrencyMainObject
import ai.solsanex.android.sdk.core.retrofit.models.CurrencyObject
import ai.solsanex.android.sdk.core.retrofit.models.MainEventBody
import ai.solsanex.android.sdk.core.retrofit.models.MainTrackEventBody
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.core.utils.NotificationConstants
import ai.solsanex.android.sdk.core.workers.WorkerCaller
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.WorkManager
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IngestAPIHandler {
    fun ingestTrackAPI(
    context: Context,
    contentBlock: String,
    user_id: String?,
    eventType: String,
    trackProperties: Any?,
    sdkToken: String,
    updateImmediately: Boolean
    ) {
        // While CoreConstants.pauseSDK is true nothing is built, sent or stored, and the
        // logout-triggered worker call below is skipped too.
        if(!CoreConstants.pauseSDK) {
            val ipv4Address = ""
            // ZZZZZ prints the offset with a colon, such as +05:30, and the formatted value is the
            // full local timestamp with milliseconds, not only the zone.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.ENGLISH)
            val timeZone = sdf.format(Calendar.getInstance().time)
            val networkObj = NetworkUtil.isInternetAvailable(context)
            var uID = user_id
            // A null or empty user_id is replaced by PaperObject.readString for userIdKey, with
            // CoreConstants.deviceId passed as the second argument.
            if(uID.isNullOrEmpty()){
                uID = PaperObject.readString(CoreConstants.userIdKey, CoreConstants.deviceId)
            }
            val eventObject = MainTrackEventBody(uID,
                CoreConstants.deviceId,
                CoreConstants.deviceOS, CoreConstants.SDKVersion, contentBlock,
                ipv4Address, networkObj.isOnline, timeZone,
                networkObj.uploadSpeed, networkObj.downloadSpeed, eventType, trackProperties
            )
            // With updateImmediately the event is sent now as a one-element batch; otherwise it
            // only joins the stored list for a later upload.
            if (updateImmediately) {
                updateEventTrack(context, sdkToken, arrayListOf(eventObject))
            } else {
                storeEventTrack(eventObject)
            }
            // While a logout event is pending, every tracked event also triggers
            // WorkerCaller.updateAppEvents.
            if(CoreConstants.logoutEvent){
                WorkerCaller.updateAppEvents(context)
            }
        }
    }

    /**
     * Appends to the list returned by readEvents and then writes the whole list back, so the
     * stored list ends with the new event.
     */
    private fun storeEventTrack(eventObject: MainTrackEventBody) {
        val prevEvent = PaperObject.readEvents()
        if (prevEvent != null) {
            prevEvent.add(eventObject)
        }
        PaperObject.writeEvents(prevEvent!!)
    }

    /**
     * Batch form used by onFailure to append an unsent batch back to storage in its original
     * order.
     */
    private fun storeEventTrack(eventArray: ArrayList<MainTrackEventBody>) {
        val prevEvent = PaperObject.readEvents()
        if (prevEvent != null) {
            prevEvent.addAll(eventArray)
        }
        PaperObject.writeEvents(prevEvent!!)
    }

    /**
     * The Handler is bound to the main looper and delays the notification by
     * INGEST_NOTIFICATION_INTERVAL_TIME, so it appears only if the request is still pending by
     * then.
     */
    fun updateEventTrack(context: Context, sdkToken: String, eventArray: ArrayList<MainTrackEventBody>) {
        val handler = Handler(Looper.getMainLooper())
        if (NotificationConstants.INGEST_NOTIFICATION_ENABLED) {
            handler.postDelayed({
                showIngestNotification(context)
            }, NotificationConstants.INGEST_NOTIFICATION_INTERVAL_TIME)
        }
        val mainEventBody = MainEventBody(eventArray)
        // Gson serializes the MainEventBody wrapper, and the result is sent as an application/json
        // request body.
        val data = Gson().toJson(mainEventBody).toRequestBody("application/json".toMediaTypeOrNull())
        val apiInterface = APIClient.getClient().create(APIInterface::class.java)
        val call = apiInterface.trackEvent(sdkToken, data)
        // enqueue returns at once, and the outcome arrives in one of the two callbacks below.
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, responseBody: Response<Void>) {
                if (responseBody.isSuccessful) {
                    Log.d(CoreConstants.SDKLogTag, responseBody.message())
                    // Only a successful upload clears the logout flag and runs releaseListeners.
                    // Any other outcome leaves the flag set for the next event.
                    if (CoreConstants.logoutEvent) {
                        CoreConstants.logoutEvent = false
                        releaseListeners(context)
                    }
                } else {
                    // Error statuses throw only in debuggable builds, with 401 mapped to a token
                    // message. In other builds only the cleanup below runs, and unlike onFailure
                    // the batch is not stored again.
                    val isDebuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
                    if (isDebuggable) {
                        if (responseBody.code() == 401) {
                            throw RuntimeException("Invalid Solsanex SDK Token")
                        } else {
                            ExceptionManager.throwAPIFailException(responseBody)
                        }
                    }
                }
                // Passing null removes every pending callback on this Handler, so a notification
                // that has not yet been shown never appears.
                handler.removeCallbacksAndMessages(null)
                if (NotificationConstants.INGEST_NOTIFICATION_ENABLED) {
                    removeIngestNotification(context)
                }
            }

            // Reached when no HTTP response was received; the batch is stored again for a later
            // send.
            override fun onFailure(call: Call<Void>, t: Throwable) {
                call.cancel()
                handler.removeCallbacksAndMessages(null)
                if (NotificationConstants.INGEST_NOTIFICATION_ENABLED) {
                    removeIngestNotification(context)
                }
                storeEventTrack(eventArray)
            }
        })
    }

    /**
     * Posts an ongoing notification with an indeterminate progress bar, using the app's own icon
     * as the small icon.
     */
    private fun showIngestNotification(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val icon = context.applicationContext.packageManager.getApplicationInfo(context.packageName, 0).icon
        val notification = NotificationCompat.Builder(context, NotificationConstants.INGEST_NOTIFICATION_CHANNEL)
            .setSmallIcon(icon)
            .setContentTitle(NotificationConstants.INGEST_NOTIFICATION_TITLE)
            .setContentText(NotificationConstants.INGEST_NOTIFICATION_DESCRIPTION)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setOngoing(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setProgress(100, 0, true)
        // From Android O a notification needs a channel. Creating a channel whose id already
        // exists does not add a second one, so this can run on every show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.setChannelId(NotificationConstants.INGEST_NOTIFICATION_CHANNEL)
            val notificationChannel = NotificationChannel(
                NotificationConstants.INGEST_NOTIFICATION_CHANNEL,
                NotificationConstants.INGEST_NOTIFICATION_CHANNEL,
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }
        notificationManager.notify(NotificationConstants.INGEST_NOTIFICATION_ID, notification.build())
    }

    fun removeIngestNotification(context: Context) {
        val notificationManager = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NotificationConstants.INGEST_NOTIFICATION_ID)
    }

    /**
     * The callback is invoked on the main dispatcher, either from the cache or after the network
     * call.
     */
    fun getUSDRate(context: Context?, fromCurrency: String,callback: (Float) -> Unit) {
        CoroutineScope(Job() + Dispatchers.Main).launch {
            var isExists = false
            val currencyObject = PaperObject.readCurrencyObject()
            if (currencyObject != null) {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                if (currencyObject.fromCurrency ==fromCurrency && (currencyObject.toCurrencyObject?.date == sdf.format(
                        Calendar.getInstance().time) || CoreConstants.isAgainRate)
                ) {
                    callback(currencyObject.toCurrencyObject!!.usd)
                    isExists = true
                }
            }
            if (!isExists) {
                val usdRate = callCurrencyApi(context, fromCurrency)
                callback(usdRate)
            }
            CoreConstants.isAgainRate = true
        }
    }

    /**
     * Bridges the Retrofit callback to a suspend function. await suspends the caller on Main
     * without blocking it until a callback completes usdRate.
     */
    private suspend fun callCurrencyApi(context: Context?, fromCurrency: String):Float {
        val usdRate = CompletableDeferred<Float>()
        CoroutineScope(Dispatchers.IO).launch {
            val apiInterface = APIClient.getClient().create(APIInterface::class.java)
            var currencyObject: CurrencyMainObject? = null
            val call = apiInterface.getUsdRate(CoreConstants.sdkKey, fromCurrency)
            call.enqueue(object : Callback<CurrencyObject> {
                override fun onResponse(call: Call<CurrencyObject>, response: Response<CurrencyObject>) {
                    currencyObject = if (response.isSuccessful) {
                        CurrencyMainObject(fromCurrency, response.body())
                    } else {
                        // On an HTTP error the rate comes from
                        // CoreConstants.getCurrencyFromLocalStorage, and the result is cached just
                        // like a server answer.
                        CurrencyMainObject(fromCurrency, CurrencyObject("", CoreConstants.getCurrencyFromLocalStorage(context!!, fromCurrency)))
                    }
                    PaperObject.writeCurrencyObject(currencyObject!!)
                    usdRate.complete(currencyObject!!.toCurrencyObject!!.usd)
                }

                override fun onFailure(call: Call<CurrencyObject>, t: Throwable) {
                    call.cancel()
                    // A transport failure takes the same local-storage path as an HTTP error, so
                    // the deferred is completed on every outcome.
                    currencyObject =  CurrencyMainObject(fromCurrency, CurrencyObject("", CoreConstants.getCurrencyFromLocalStorage(context!!, fromCurrency)))
                    PaperObject.writeCurrencyObject(currencyObject!!)
                    usdRate.complete(currencyObject!!.toCurrencyObject!!.usd)
                }
            })
        }
       return usdRate.await()
    }

    /**
     * Cancels all WorkManager work tagged NudgeWorkerTag and destroys the PaperObject book, which
     * removes anything stored there, including queued events and the cached rate.
     */
    fun releaseListeners(context: Context) {
        WorkManager.getInstance(context).cancelAllWorkByTag(CoreConstants.NudgeWorkerTag)
        PaperObject.destroyBook()
    }
}
