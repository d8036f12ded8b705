/*
 * Turns a dismissed push nudge into a tracked response. The nudge travels as JSON in the intent
 * extra NOTIFICATION_OBJECT, is parsed back into a BackendNudgeMainObject, and is handed to
 * OnNudgeResponseListener to log a discard event.
 */
package ai.solsanex.android.sdk.core.nudge.receivers

import ai.solsanex.android.sdk.core.nudge.models.BackendNudgeMainObject
import ai.solsanex.android.sdk.core.nudge.receivers.listeners.OnNudgeResponseListener
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.gson.Gson

class NotificationOnCancelBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            // A missing extras bundle fails the !! check, and malformed JSON fails parsing; both
            // end in the catch below.
            val notificationObject = Gson().fromJson(
                intent.extras!!["NOTIFICATION_OBJECT"].toString(),
                BackendNudgeMainObject::class.java
            )
            // Only logs the discard; unlike a click, nothing is launched.
            OnNudgeResponseListener().onCancelNudgeListener(context, notificationObject)
        } catch (ex: Exception) {
            // Any failure is passed on as a runtime exception carrying only the message.
            ExceptionManager.throwRuntimeException(ex.message.toString())
        }
    }
}
