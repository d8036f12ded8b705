/*
 * Handles a tap on a push notification. The nudge arrives as JSON in the NOTIFICATION_OBJECT
 * extra, is parsed, and an open reaction is tracked with updateImmediately set. If the nudge has a
 * call-to-action type and resource id and a listener is registered in NudgeOnClickObject, the
 * listener receives them and the activity finishes. Otherwise launchApp brings up the app's own
 * launcher activity. A failure while parsing or tracking is handed to ExceptionManager, and the
 * catch block then calls launchApp.
 */
package ai.solsanex.android.sdk.core.nudge.activities

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.R
import ai.solsanex.android.sdk.core.event_models.NudgeResponseObject
import ai.solsanex.android.sdk.core.event_types.ContentBlock
import ai.solsanex.android.sdk.core.event_types.CoreEventType
import ai.solsanex.android.sdk.core.event_types.PushNotificationReactType
import ai.solsanex.android.sdk.core.nudge.interfaces.NudgeOnClickObject
import ai.solsanex.android.sdk.core.nudge.models.BackendNudgeMainObject
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import com.google.gson.Gson
import java.util.Collections

/**
 *  Internal Android Activity used specifically to handle the redirection when push notification is clicked
 */

internal class SolsanexNotificationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_solsanex_notification)

        try {

            val gson = Gson()
            val notificationObject = gson.fromJson(
                intent.extras!!.get("NOTIFICATION_OBJECT").toString(),
                BackendNudgeMainObject::class.java
                )

            val response = HashMap<String, String>()
            response["action"] = PushNotificationReactType.open.name
            // The id is converted to a string and parsed as Int, so a non-numeric id throws here
            // and ends in the catch block.
            val nudgeObject = NudgeResponseObject(notificationObject.id.toString().toInt(), notificationObject.action.type, response, notificationObject)

            SolsanexLog().track(this, ContentBlock.core.name, CoreEventType.nudge_response.name, nudgeObject, true)

            // All three conditions must hold. An empty CTA type, an empty resource id, or no
            // registered listener falls back to launchApp.
            if (notificationObject.action.callToAction.type.isNotEmpty()
                && notificationObject.action.callToAction.ctaResource.id.isNotEmpty()
                && NudgeOnClickObject.nudgeOnClickInterface != null) {

                // post defers the listener call to a later turn of this thread's looper. As a
                // result, finish() below runs first and the callback fires while the activity is
                // already finishing.
                Handler(Looper.myLooper()!!).post { NudgeOnClickObject.nudgeOnClickInterface?.onNudgeOpened(notificationObject.action.callToAction.type, notificationObject.action.callToAction.ctaResource) }
                finish()

            } else {
                launchApp()
            }

        } catch (ex: Exception) {
            ExceptionManager.throwRuntimeException(ex.message.toString())
            launchApp()
        }

    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun launchApp() {

        try {
            val intent = Intent(Intent.ACTION_MAIN, null)
            intent.setPackage(packageName)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // Lists only launcher activities in this app's package. Sorting by display label makes
            // the pick stable: with labels Alpha and Beta, the Alpha entry is launched.
            val resInfos = packageManager.queryIntentActivities(intent, 0)
            Collections.sort(resInfos, ResolveInfo.DisplayNameComparator(packageManager))
            // If no launcher activity is found, nothing starts and this activity is not finished.
            if (resInfos.size > 0) {
                val launchable = resInfos[0]
                val activity = launchable.activityInfo
                val name = ComponentName(activity.applicationInfo.packageName,
                    activity.name)
                val launchIntent = Intent(Intent.ACTION_MAIN)
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                // Assigning flags replaces any flags set earlier, leaving only NEW_TASK.
                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                launchIntent.component = name
                // The launch is skipped if the component no longer resolves, but finish() runs
                // either way.
                if(launchIntent.resolveActivity(packageManager) != null) {
                    startActivity(launchIntent)
                }
                finish()
            }
        } catch (ex: Exception) {
            ExceptionManager.throwRuntimeException(ex.message.toString())
        }

    }

    private fun openChromeTab(context: Context, url: String) {
        val builder = CustomTabsIntent.Builder()
        builder.setShowTitle(true)
        builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF)
        val customTabsIntent = builder.build()
        customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        customTabsIntent.launchUrl(context, Uri.parse(url))
        finish()
    }

}
