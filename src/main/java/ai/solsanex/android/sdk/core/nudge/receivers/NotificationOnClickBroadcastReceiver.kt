/*
 * Parses the nudge JSON from the NOTIFICATION_OBJECT extra and passes it to
 * OnNudgeResponseListener, which logs the open and decides where to send the user.
 */
package ai.solsanex.android.sdk.core.nudge.receivers

import ai.solsanex.android.sdk.core.nudge.models.BackendNudgeMainObject
import ai.solsanex.android.sdk.core.nudge.receivers.listeners.OnNudgeResponseListener
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.gson.Gson

/**
 * Handles a click on the push notification.
 */
class NotificationOnClickBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            // The extras bundle must exist, and its NOTIFICATION_OBJECT value is parsed through
            // its string form.
            val notificationObject = Gson().fromJson(
                intent.extras!!["NOTIFICATION_OBJECT"].toString(),
                BackendNudgeMainObject::class.java
            )
            // Hands off both the tracking and the navigation step.
            OnNudgeResponseListener().onClickNudgeListener(context, notificationObject)
        } catch (ex: Exception) {
            // After reporting the failure, the code falls back to the app's launcher activity, so
            // a click still opens something.
            ExceptionManager.throwRuntimeException(ex.message.toString())
            // open main activity
            val launchIntent: Intent =
                context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            context.startActivity(launchIntent)
        }
    }
}
