/*
 * Drives the SDK's nudge flow under Robolectric. Nudges are built as backend JSON and parsed with
 * Gson, then either handed to BackendNudgeScheduler or fetched by polling. The results are checked
 * as posted notifications, as dialogs over an activity, or as stored in-app messages. Each outcome
 * is read back from the nudge_response events as (nudge id, action) pairs, so a test can tell
 * open, discard and block apart. Setup gives the host package an icon, a launcher activity and a
 * static click handler that logs into `opened`; teardown clears that handler.
 */
package ai.solsanex.android.sdk

import ai.solsanex.android.sdk.core.R
import ai.solsanex.android.sdk.core.builders.BsLogIdentityEvent
import ai.solsanex.android.sdk.core.event_types.IdentityAction
import ai.solsanex.android.sdk.core.nudge.BackendNudgeScheduler
import ai.solsanex.android.sdk.core.nudge.activities.SolsanexNotificationActivity
import ai.solsanex.android.sdk.core.nudge.interfaces.NudgeOnClickInterface
import ai.solsanex.android.sdk.core.nudge.interfaces.NudgeOnClickObject
import ai.solsanex.android.sdk.core.nudge.models.BackendNudgeMainObject
import ai.solsanex.android.sdk.core.nudge.models.NudgeCallToActionObject
import ai.solsanex.android.sdk.core.nudge.receivers.NotificationOnCancelBroadcastReceiver
import ai.solsanex.android.sdk.core.nudge.receivers.NotificationOnClickBroadcastReceiver
import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.ContextWrapper
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CoreNudgeTest : SdkTest() {

    /**
     * Each host callback appends "type:id"; with the default payload every entry is
     * "add_to_cart:i-1".
     */
    private val opened = mutableListOf<String>()
    /**
     * A getter rather than a stored value, so each read takes the notification manager's shadow
     * afresh.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Only the id, the nudge type and the call-to-action type vary; the resource id is always i-1.
     * An empty ctaType gives the nudge that the tap-receiver test uses, whose tap must not reach
     * the host handler.
     */
    private fun nudgeJson(id: Int, type: String, ctaType: String = "add_to_cart") =
        """{"id":$id,"action":{"id":1,"type":"$type","definition":{"title":"Sale","body":"<b>Half</b> price","image":""},
        "call_to_action":{"type":"$ctaType","cta_resource":{"type":"item","id":"i-1"}},"resolve_detail":{"ids":[]}},
        "dispatched_at":"2026-01-01T00:00:00Z","expire_at":"0001-01-01T00:00:00Z"}"""

    /**
     * Goes through the same JSON, so scheduled nudges have the shape the backend sends.
     */
    private fun nudge(id: Int, type: String, ctaType: String = "add_to_cart") =
        Gson().fromJson(nudgeJson(id, type, ctaType), BackendNudgeMainObject::class.java)

    /**
     * Pairs keep the order in which the events are read back; for example, a dismissed nudge 5
     * yields 5 to "discard".
     */
    private fun responses() = props("nudge_response").map { it["nudge_id"].asInt to it["response"].asJsonObject["action"].asString }

    @Before
    fun hostParts() {
        // The host app's icon and launcher activity, and its handler for opened nudges.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.icon = android.R.drawable.sym_def_app_icon
        // Registered with a MAIN/LAUNCHER filter so that it can be resolved when a nudge without a
        // call to action is tapped.
        val launcher = ComponentName(app, HostActivity::class.java)
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // The handler lives in a static field, so it outlives this test unless dropHandler resets
        // it.
        NudgeOnClickObject.nudgeOnClickInterface = object : NudgeOnClickInterface {
            override fun onNudgeOpened(type: String, nudgeCallToActionObject: NudgeCallToActionObject) {
                opened.add("$type:${nudgeCallToActionObject.id}")
            }
        }
    }

    @After
    fun dropHandler() {
        // Without this reset, a later test's taps would still append to this instance's list.
        NudgeOnClickObject.nudgeOnClickInterface = null
    }

    /**
     * Posts nudge 5 and returns it. single() fails if more than one notification is up, so this
     * must be the test's first post.
     */
    private fun postedNotification(): Notification {
        BackendNudgeScheduler().schedule(app, nudge(5, "push_notification"))
        await("notification") { notifications.allNotifications.isNotEmpty() }
        return notifications.allNotifications.single()
    }

    @Test
    fun pollingFetchesTheUsersNudgesAndSchedulesThem() {
        // The nudge list is keyed by subject id, matching the user id that the login below sets.
        post("nudge/sdk/add?subject_id=user-7", "[${nudgeJson(3, "in_app_message")}]")
        BsLogIdentityEvent.Builder().init(app).setAppUserId("user-7").setIdentifyAction(IdentityAction.login).build()
        // The test relies on a connectivity broadcast to start the fetch.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        await("the fetched in-app message stored") { PaperObject.readInAppMessage()!!.isNotEmpty() }
        assertEquals(3, PaperObject.readInAppMessage()!!.single().id)
    }

    @Test
    fun pushNudgePostsNotificationOrBlocksWhenNotificationsOrItsChannelAreOff() {
        // The host's own channel does not block the SDK's notifications.
        val manager = app.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(NotificationChannel("host", "Host", NotificationManager.IMPORTANCE_DEFAULT))
        val notification = postedNotification()
        assertEquals("Sale", shadowOf(notification).contentTitle)
        // With notifications off app-wide, nudge 6 must not be posted and must instead be answered
        // with block.
        notifications.setNotificationsEnabled(false)
        BackendNudgeScheduler().schedule(app, nudge(6, "push_notification"))
        await("block response") { responses().isNotEmpty() }
        // Turned back on, so that the second block can only come from the channel.
        notifications.setNotificationsEnabled(true)
        // Registering this channel id with IMPORTANCE_NONE switches that channel off, which must
        // block nudge 7.
        manager.createNotificationChannel(NotificationChannel("Solsanex_NOTIFICATION_CHANNEL", "Off", NotificationManager.IMPORTANCE_NONE))
        BackendNudgeScheduler().schedule(app, nudge(7, "push_notification"))
        await("second block response") { responses().size == 2 }
        // Nudge 5 was posted but never tapped or dismissed, so it has no response.
        assertEquals(listOf(6 to "block", 7 to "block"), responses())
    }

    @Test
    fun tappingPushOpensActivityThatReportsOpenAndCallsHost() {
        // The saved intent is the one wrapped in the notification's PendingIntent, so the activity
        // below gets exactly what a tap would deliver.
        val tap = shadowOf(postedNotification().contentIntent).savedIntent
        // setup() runs create, start and resume, and during these the activity must report the
        // open and call the host.
        val activity = Robolectric.buildActivity(SolsanexNotificationActivity::class.java, tap).setup()
        await("host called") { opened.isNotEmpty() }
        assertEquals(listOf("add_to_cart:i-1"), opened)
        await("open response") { responses().isNotEmpty() }
        assertEquals(listOf(5 to "open"), responses())
        // The SDK's own screen is never reported as a page, however long it stays.
        SystemClock.sleep(1100)
        activity.pause().stop()
        // Page events are counted only after the app events have gone out.
        sent("app")
        assertEquals(0, events("page").size)
    }

    @Test
    fun tapReceiverReportsOpenAndStartsLauncherWithoutCallToAction() {
        // The receiver is called directly, with the raw payload in the NOTIFICATION_OBJECT extra
        // and an empty call to action.
        val intent = Intent().putExtra("NOTIFICATION_OBJECT", nudgeJson(8, "push_notification", ctaType = ""))
        NotificationOnClickBroadcastReceiver().onReceive(app, intent)
        // With no call to action, the tap starts the launcher activity registered in hostParts and
        // leaves the host handler uncalled.
        assertEquals(HostActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(emptyList<String>(), opened)
        await("open response") { responses().isNotEmpty() }
        assertEquals(listOf(8 to "open"), responses())
    }

    @Test
    fun dismissingPushReportsDiscard() {
        // The delete intent is the one fired when the notification is swiped away.
        val dismiss = shadowOf(postedNotification().deleteIntent).savedIntent
        NotificationOnCancelBroadcastReceiver().onReceive(app, dismiss)
        await("discard response") { responses().isNotEmpty() }
        assertEquals(listOf(5 to "discard"), responses())
    }

    @Test
    fun inAppMessageShowsOverCurrentActivityOrOnNextResume() {
        // The user opens a second screen and goes back to the first, in a device's order.
        val first = Robolectric.buildActivity(HostActivity::class.java).setup().pause()
        val second = Robolectric.buildActivity(HostActivity::class.java).setup()
        first.stop()
        second.pause()
        // The first screen resumes before the second is destroyed, so the last created activity is
        // not the current one.
        first.restart().start().resume()
        second.stop().destroy()
        // After an ON_RESUME event, the next in-app message must be shown at once.
        lifecycle(Lifecycle.Event.ON_RESUME)
        BackendNudgeScheduler().schedule(app, nudge(10, "in_app_message"))
        await("dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog must sit on the resumed first screen, not on the destroyed second one.
        assertEquals(first.get(), (ShadowDialog.getLatestDialog().context as ContextWrapper).baseContext)
        // Closing with the button counts as a discard of nudge 10.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btnClosePopup)!!.performClick()
        await("discard") { responses().isNotEmpty() }

        // While the app is paused, nudge 11 is stored instead of shown.
        lifecycle(Lifecycle.Event.ON_PAUSE)
        BackendNudgeScheduler().schedule(app, nudge(11, "in_app_message"))
        // single() also proves that nudge 10 left no stored copy behind.
        assertEquals(11, PaperObject.readInAppMessage()!!.single().id)
        lifecycle(Lifecycle.Event.ON_RESUME)
        await("stored dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Tapping the message body counts as an open and calls the host.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.popUpBackgroundColor)!!.performClick()
        await("open") { responses().size == 2 }
        assertEquals(listOf(10 to "discard", 11 to "open"), responses())
        // Only one host call is expected, because discarding nudge 10 did not call the host.
        assertEquals(listOf("add_to_cart:i-1"), opened)
    }
}
