/*
 * Records how the user reacted to a nudge and routes taps. A click or a dismissal builds a
 * NudgeResponseObject tagged with an action of open or discard and sends it through SolsanexLog
 * under the core nudge_response event. On a click, the code then calls the registered
 * NudgeOnClickObject callback if the call-to-action is complete, and otherwise opens the app's
 * launcher activity. Both the push receivers and InAppMessageDialog create a fresh instance per
 * event, so no state is kept between calls.
 */
package ai.solsanex.android.sdk.core.nudge.receivers.listeners

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.event_models.NudgeResponseObject
import ai.solsanex.android.sdk.core.event_types.ContentBlock
import ai.solsanex.android.sdk.core.event_types.CoreEventType
import ai.solsanex.android.sdk.core.event_types.PushNotificationReactType
import ai.solsanex.android.sdk.core.nudge.interfaces.NudgeOnClickObject
import ai.solsanex.android.sdk.core.nudge.models.BackendNudgeMainObject
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

class OnNudgeResponseListener {

    //Response to nudge when clicked
    fun onClickNudgeListener(context: Context, notificationObject: BackendNudgeMainObject) {
        try {

            val eventPropertiesHashMap = HashMap<String, String>()
            eventPropertiesHashMap["action"] = PushNotificationReactType.open.name

            // The id is converted to Int through its string form, so "42" gives 42, while a
            // non-numeric form throws and lands in the catch.
            val eventObject = NudgeResponseObject(
                notificationObject.id.toString().toInt(),
                notificationObject.action.type,
                eventPropertiesHashMap,
                notificationObject
            )

            val log = SolsanexLog()
            // The trailing true is passed straight to track.
            log.track(
                context,
                ContentBlock.core.name,
                CoreEventType.nudge_response.name,
                eventObject,
                true
            )

            // The callback path needs three things: a non-empty CTA type, a non-empty resource id,
            // and a registered interface. If any of them is missing, the user goes to the launcher
            // activity instead.
            if (notificationObject.action.callToAction.type.isNotEmpty() && notificationObject.action.callToAction.ctaResource.id.isNotEmpty()
                && NudgeOnClickObject.nudgeOnClickInterface != null
            ) {

                //call interface
                NudgeOnClickObject.nudgeOnClickInterface?.onNudgeOpened(
                    notificationObject.action.callToAction.type,
                    notificationObject.action.callToAction.ctaResource
                )

            }else
            {
                // Starts the package's own launch intent, so the app is brought up at its entry
                // screen.
                val launchIntent: Intent =
                    context.packageManager.getLaunchIntentForPackage(context.packageName)!!
                context.startActivity(launchIntent)
            }

        } catch (ex: Exception) {
            // Even when tracking or routing fails, the code still tries to open the launcher
            // activity after reporting the error.
            ExceptionManager.throwRuntimeException(ex.message.toString())
            val launchIntent: Intent =
                context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            context.startActivity(launchIntent)
        }
    }

    /**
     * Builds a Custom Tab that shows the page title and has sharing turned off.
     */
    private fun openChromeTab(context: Context, url: String) {
        val customTabsIntent =
            CustomTabsIntent.Builder().setShowTitle(true).setShareState(CustomTabsIntent.SHARE_STATE_OFF).build()
        // A new-task flag is needed because the context may not be an Activity, as with a
        // broadcast receiver.
        customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        customTabsIntent.launchUrl(context, Uri.parse(url))
    }

    //Response to nudge when dismissed
    fun onCancelNudgeListener(context: Context, notificationObject: BackendNudgeMainObject) {
        try {

            val eventPropertiesHashMap = HashMap<String, String>()
            // Uses the same event shape as a click, with only the action value set to discard.
            eventPropertiesHashMap["action"] = PushNotificationReactType.discard.name

            val eventObject = NudgeResponseObject(
                notificationObject.id.toString().toInt(),
                notificationObject.action.type,
                eventPropertiesHashMap,
                notificationObject
            )

            val log = SolsanexLog()
            log.track(
                context,
                ContentBlock.core.name,
                CoreEventType.nudge_response.name,
                eventObject,
                true
            )

        } catch (ex: Exception) {

            // Only reports the error; a dismissal needs no navigation fallback.
            ExceptionManager.throwRuntimeException(ex.message.toString())

        }
    }
}
