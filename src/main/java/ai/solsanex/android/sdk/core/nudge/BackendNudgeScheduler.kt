/*
 * Turns nudges received from the backend into delivered messages. Push nudges become delayed
 * one-time WorkManager jobs. In-app nudges are shown as dialogs at once, or stored through
 * PaperObject until showInAppMessages or showInAppMessagesWithDelay reads and clears them.
 * Fetching is started in two ways: by a 20-minute periodic worker, and by a connectivity broadcast
 * receiver held in the companion object and shared by every instance. schedule handles a single
 * nudge, checking timing and expiry before it branches on the action type.
 */
package ai.solsanex.android.sdk.core.nudge

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.event_models.NudgeResponseObject
import ai.solsanex.android.sdk.core.event_types.ContentBlock
import ai.solsanex.android.sdk.core.event_types.CoreEventType
import ai.solsanex.android.sdk.core.event_types.PushNotificationReactType
import ai.solsanex.android.sdk.core.nudge.models.BackendNudgeMainObject
import ai.solsanex.android.sdk.core.nudge.services.GetBackendNudgeService
import ai.solsanex.android.sdk.core.nudge.ui.InAppMessageDialog
import ai.solsanex.android.sdk.core.nudge.workers.BackendNotificationWorker
import ai.solsanex.android.sdk.core.nudge.workers.GetBackendNudgeWorker
import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.NotificationConstants
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

class BackendNudgeScheduler {

    // One receiver for the process, so a later call replaces it instead of adding another.
    companion object {
        private val getBackendNudgeService = GetBackendNudgeService()
    }

    /**
     * schedule matches action.type exactly against these constant names, so renaming a constant
     * changes which nudges get handled.
     */
    enum class NotificationType{
        push_notification,
        in_app_message
    }

    /**
     * All times are epoch milliseconds from CoreConstants.getTimeInMillis. An action type that
     * matches neither constant is silently ignored.
     */
    fun schedule(context: Context, notificationMainObject: BackendNudgeMainObject) {

        val currentTime = System.currentTimeMillis()
        val notificationRequestedAtTime = CoreConstants.getTimeInMillis(notificationMainObject.dispatched_at)
        val notificationExpireAtTime = CoreConstants.getTimeInMillis(notificationMainObject.expire_at)

        // One second is used when dispatched_at is now or in the past. If dispatched_at is five
        // minutes ahead, the delay becomes 300000 ms.
        var delay: Long = 1000

        if (notificationRequestedAtTime > currentTime) {
            delay = notificationRequestedAtTime - currentTime
        }

        // Expired nudges are dropped unless expire_at is exactly this literal, which the code
        // treats as never expiring. The same literal is honoured again when stored in-app messages
        // are replayed.
        if (notificationExpireAtTime < currentTime && notificationMainObject.expire_at != "0001-01-01T00:00:00Z") return

        when (notificationMainObject.action.type) {
            NotificationType.push_notification.name -> {
                if (checkNotificationsEnabled(context)) {
                    showNotificationNudge(notificationMainObject, delay, context, notificationRequestedAtTime)
                } else {
                    // With notifications disabled, nothing is queued. A block reaction is tracked
                    // instead, with updateImmediately set to true.
                    logBlockPushNotificationEvent(context, notificationMainObject)
                }
            }
            NotificationType.in_app_message.name -> {
                if (CoreConstants.isAppOpen && CoreConstants.autoShowInAppNudge) {
                    val inAppMessageDialog = InAppMessageDialog()
                    inAppMessageDialog.showDialogWithDelay(notificationMainObject)
                } else {
                    // Stored for later replay when the app is not open or auto-show is off.
                    PaperObject.init(context)
                    PaperObject.writeInAppMessage(notificationMainObject)
                }
            }
        }

    }

    private fun logBlockPushNotificationEvent(context: Context, notificationMainObject: BackendNudgeMainObject) {
        val response = HashMap<String, String>()
        response["action"] = PushNotificationReactType.block.name
        val nudgeObject = NudgeResponseObject(notificationMainObject.id, notificationMainObject.action.type, response, notificationMainObject)
        SolsanexLog().track(context, ContentBlock.core.name, CoreEventType.nudge_response.name, nudgeObject, true)
    }

    /**
     * On O and above, true only if notifications are enabled and Solsanex_NOTIFICATION_CHANNEL,
     * when it exists, is not IMPORTANCE_NONE.
     */
    private fun checkNotificationsEnabled(context: Context): Boolean {

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (!notificationManager.areNotificationsEnabled()) return false

            notificationManager.getNotificationChannel(NotificationConstants.NOTIFICATION_CHANNEL)?.importance != NotificationManager.IMPORTANCE_NONE

        } else {
            // Before O there are no channels, so only the app-level switch is checked.
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

    }

    private fun showNotificationNudge(notificationMainObject: BackendNudgeMainObject,
                                      delay: Long, context: Context, notificationRequestedAtTime: Long
    ) {

        // The nudge reaches BackendNotificationWorker as JSON under the key notificationObject, so
        // the worker must read that same key.
        val data = Data.Builder()
        data.putString("notificationObject", Gson().toJson(notificationMainObject))

        val notificationWork = OneTimeWorkRequest.Builder(BackendNotificationWorker::class.java)
            .setInputData(data.build())
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .build()

        val instanceWorkManager = WorkManager.getInstance(context)

        // The unique work name is the requested time, so nudges with the same dispatched_at share
        // one chain. APPEND_OR_REPLACE adds to that chain, or starts a new one if the existing
        // work failed or was cancelled.
        instanceWorkManager.beginUniqueWork(
            notificationRequestedAtTime.toString(),
            ExistingWorkPolicy.APPEND_OR_REPLACE, notificationWork)
            .enqueue()

    }

    //schedules a periodic worker that fetches nudges every 20 minutes while connected
    fun scheduleNudgeListener(context: Context) {

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val notificationWorkRequest = PeriodicWorkRequest.Builder(
            GetBackendNudgeWorker::class.java, 20, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .addTag(CoreConstants.NudgeWorkerTag)
            .build()

        val instanceWorkManager = WorkManager.getInstance(context)

        // REPLACE cancels any periodic work already enqueued under this name and enqueues this
        // request, so each call restarts the 20-minute period.
        instanceWorkManager.enqueueUniquePeriodicWork(
            CoreConstants.GetNotificationWorkerTag,  ExistingPeriodicWorkPolicy.REPLACE , notificationWorkRequest)

    }

    //registers a receiver that fetches nudges when network connectivity changes
    fun backendNudgeScheduler(context: Context) {

        // No receiver is registered while pauseSDK is set.
        if (CoreConstants.pauseSDK == false) {
            // Unregistering first keeps at most one registration of the shared receiver. On the
            // first call the receiver is not registered yet, the platform throws, and that
            // exception is ignored.
            try {
                context.applicationContext.unregisterReceiver(getBackendNudgeService)
            } catch (ignored: Exception) {}

            context.applicationContext.registerReceiver(
                getBackendNudgeService, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }

    }

    /**
     * Replays every stored in-app message through the delayed dialog path. A message is shown if
     * expire_at is not in the past or is the never-expiring literal.
     */
    fun showInAppMessagesWithDelay(context: Context) {

        PaperObject.init(context)
        val inAppMessageList = PaperObject.readInAppMessage()

        // readInAppMessage must return a list here, because !! throws on null and the store is
        // then not cleared.
        inAppMessageList!!.forEach {inAppMessageItem ->

            val notificationExpireAtTime = CoreConstants.getTimeInMillis(inAppMessageItem.expire_at)

            if (notificationExpireAtTime >= System.currentTimeMillis() || inAppMessageItem.expire_at == "0001-01-01T00:00:00Z") {
                val inAppMessageDialog = InAppMessageDialog()
                inAppMessageDialog.showDialogWithDelay(inAppMessageItem)
            }

        }

        // The whole store is cleared after the loop, so expired messages are discarded and shown
        // ones are not replayed a second time.
        PaperObject.clearInAppMessage()

    }

    /**
     * Does the same replay as showInAppMessagesWithDelay, but shows each dialog immediately with
     * the given context.
     */
    fun showInAppMessages(context: Context) {

        PaperObject.init(context)
        val inAppMessageList = PaperObject.readInAppMessage()

        inAppMessageList!!.forEach {inAppMessageItem ->

            val notificationExpireAtTime = CoreConstants.getTimeInMillis(inAppMessageItem.expire_at)

            if (notificationExpireAtTime >= System.currentTimeMillis() || inAppMessageItem.expire_at == "0001-01-01T00:00:00Z") {
                val inAppMessageDialog = InAppMessageDialog()
                inAppMessageDialog.showDialog(context, inAppMessageItem)
            }

        }

        PaperObject.clearInAppMessage()

    }

}
