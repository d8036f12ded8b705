/*
 * Drives the core builders, the app lifecycle, activity page tracking and identity flows, then
 * checks what reached local storage and the test server. Builds flagged with updateImmediately are
 * awaited, while queued builds are checked in PaperObject storage and then pushed with upload.
 * Several tests depend on call order: lifecycle events go in as resume, pause, resume and stop.
 * The page test steps activities through setup, pause and stop around SystemClock sleeps, so each
 * stay has a known least length.
 */
package ai.solsanex.android.sdk

import ai.solsanex.android.sdk.core.builders.BsLogAppEvent
import ai.solsanex.android.sdk.core.builders.BsLogIdentityEvent
import ai.solsanex.android.sdk.core.builders.BsLogMediaEvent
import ai.solsanex.android.sdk.core.builders.BsLogPageEvent
import ai.solsanex.android.sdk.core.builders.BsLogRateEvent
import ai.solsanex.android.sdk.core.builders.BsLogSearchEvent
import ai.solsanex.android.sdk.core.builders.BsLogTrackEvent
import ai.solsanex.android.sdk.core.catalog_models.MediaCatalogModel
import ai.solsanex.android.sdk.core.catalog_models.UserCatalogModel
import ai.solsanex.android.sdk.core.FragmentHostActivity
import ai.solsanex.android.sdk.core.event_models.SearchItemModel
import ai.solsanex.android.sdk.core.event_types.CountryCode
import ai.solsanex.android.sdk.core.event_types.AppAction
import ai.solsanex.android.sdk.core.event_types.IdentityAction
import ai.solsanex.android.sdk.core.event_types.MediaAction
import ai.solsanex.android.sdk.core.event_types.MediaType
import ai.solsanex.android.sdk.core.event_types.RateType
import ai.solsanex.android.sdk.core.event_types.TrackAction
import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import ai.solsanex.android.sdk.core.nudge.services.GetBackendNudgeService
import ai.solsanex.android.sdk.core.services.AppLifecycleService
import ai.solsanex.android.sdk.core.utils.BsPageEvent
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A plain activity with no fragments, so its page is expected to list no sub pages.
 */
class HostActivity : Activity()

class CoreEventsTest : SdkTest() {

    /**
     * Lists the action of every app event's properties, in the order they are returned.
     */
    private fun appActions() = props("app").map { it["action"].asString }

    @Test
    fun lifecycleEventsLogResumeAndBackgroundAndUpload() {
        // The first resume is expected to log open and the second to log resume; a stop after them
        // logs background.
        lifecycle(Lifecycle.Event.ON_RESUME)
        lifecycle(Lifecycle.Event.ON_PAUSE)
        lifecycle(Lifecycle.Event.ON_RESUME)
        lifecycle(Lifecycle.Event.ON_STOP)
        // Stopping is expected to start AppLifecycleService, and the started component's class
        // name is compared.
        assertEquals(AppLifecycleService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // The background event arrives asynchronously, so it is awaited before the whole list is
        // compared.
        await("background upload") { appActions().contains("background") }
        assertEquals(listOf("open", "resume", "background"), appActions())
        // d_id on the first event carries the device id the test setup provides.
        assertEquals("device-1", events()[0]["d_id"].asString)
    }

    @Test
    fun pausedSdkSendsNothing() {
        lifecycle(Lifecycle.Event.ON_RESUME) { setPauseSDK(true) }
        BsLogAppEvent.Builder().init(app).setAppEvent(AppAction.resume).updateImmediately(true).build()
        lifecycle(Lifecycle.Event.ON_RESUME)
        BsLogAppEvent.Builder().init(app).setAppEvent(AppAction.close).updateImmediately(true).build()
        await("the event after the pause") { appActions().contains("close") }
        // Only close is expected, so neither resume event nor the resume built between them may
        // reach the server.
        assertEquals(listOf("close"), appActions())
    }

    @Test
    fun appEventIsSentAtOnceOrQueued() {
        // Built with updateImmediately(true), close is awaited on the server before anything
        // queued is uploaded.
        BsLogAppEvent.Builder().init(app).setAppEvent(AppAction.close).setMeta(mapOf("k" to "v")).updateImmediately(true).build()
        await("the immediate event") { appActions() == listOf("close") }
        // Without updateImmediately this resume stays queued, and it is read back from storage
        // after the open logged at start.
        BsLogAppEvent.Builder().init(app).setAppEvent("resume").build()
        // The stored event properties are cast to AppObject to read their actions.
        assertEquals(listOf("open", "resume"), PaperObject.readEvents()!!.map { (it.eventProperties as ai.solsanex.android.sdk.core.event_models.AppObject).action })
        // Uploading the queue puts the two queued actions after the close that was sent at once.
        upload(3)
        assertEquals(listOf("close", "open", "resume"), appActions())
        // Meta given as a Kotlin map is sent as a JSON object.
        assertEquals("v", props("app")[0]["meta"].asJsonObject["k"].asString)
    }

    @Test
    fun identifyStoresUserAndUploadsCatalogAndStartsNudgePolling() {
        val model = UserCatalogModel(name = "Ada", country = "Kenya", language = "English")
        // The builder's country and language setters are called after setUserModel, so their
        // values win over those in the model.
        BsLogIdentityEvent.Builder().init(app).setAppUserId("user-7").setIdentifyAction(IdentityAction.register)
            .setUserModel(model).setCountry(CountryCode.Germany).setLanguage("French").build()
        // setCountry writes into the passed model object itself, so Kenya becomes Germany.
        assertEquals("Germany", model.country)
        // The app user id is saved in storage under userIdKey.
        assertEquals("user-7", PaperObject.readString("userIdKey"))
        // A second user id starts the nudge listener again; one connectivity receiver stays.
        BsLogIdentityEvent.Builder().init(app).setAppUserId("user-8").setIdentifyAction(IdentityAction.login).build()
        // Receivers are counted by type, so a second registration would show up as 2.
        assertEquals(1, shadowOf(app).registeredReceivers.count { it.broadcastReceiver is GetBackendNudgeService })
        // The system's sticky connectivity broadcast reaches the receiver the SDK registered.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Polling is observed as WorkManager work tagged NudgeWorkerTag.
        await("nudge polling") { WorkManager.getInstance(app).getWorkInfosByTag("NudgeWorkerTag").get().isNotEmpty() }
        upload(3)
        await("user catalog") { server.catalogs().has("user") }
        val identify = events("identify")[0]
        // The first identify event keeps the first user id, user-7, even though user-8 was
        // identified after it.
        assertEquals("user-7", identify["u_id"].asString)
        assertEquals("register", identify["props"].asJsonObject["action"].asString)
        val user = server.catalogs()["user"].asJsonArray.single().asJsonObject
        assertEquals("user-7", user["id"].asString)
        // The user catalog sends country and language as codes: Germany as DE and French as FR.
        assertEquals("DE", user["country"].asString)
        assertEquals("FR", user["language"].asString)
    }

    @Test
    fun logoutWipesStorageAfterTheNextUpload() {
        BsLogIdentityEvent.Builder().init(app).setAppUserId("user-7").setIdentifyAction(IdentityAction.login).build()
        // The logout action is given by name, through the String overload.
        BsLogIdentityEvent.Builder().init(app).setAppUserId("user-7").setIdentifyAction("logout").build()
        await("logout upload") { events("identify").size == 2 }
        // Storage counts as wiped once the stored user id reads back as empty, and this is checked
        // only after both identify events reached the server.
        await("storage wiped") { PaperObject.readString("userIdKey").isEmpty() }
        assertEquals(listOf("login", "logout"), props("identify").map { it["action"].asString })
    }

    @Test
    fun mediaEventSendsEventAndCatalog() {
        // The same builder and catalog model are built twice.
        BsLogMediaEvent.Builder().init(app).setMediaId("m1").setMediaType(MediaType.video).setMediaAction(MediaAction.play)
            .setCurrentDuration(12.9f).setMeta(mapOf("k" to "v")).setMediaModel(MediaCatalogModel("Intro", "About", 120, "720p", "English"))
            .updateImmediately(true).build().build()
        // Since build returns the builder, the chained second build sends a second media event.
        await("media events") { events("media").size == 2 }
        val media = props("media")[0]
        // The duration 12.9f is expected as a time of 12, a whole number.
        assertEquals(listOf("m1", "video", "play", "12"), listOf("id", "type", "action", "time").map { media[it].asString })
        assertEquals("v", media["meta"].asJsonObject["k"].asString)
        upload(3)
        await("media catalog") { server.catalogs().has("media") }
        val catalog = server.catalogs()["media"].asJsonArray.last().asJsonObject
        // The catalog's last entry carries the media id and reports English as EN and the length
        // as 120.
        assertEquals(listOf("m1", "Intro", "120", "EN"), listOf("id", "name", "length", "language").map { catalog[it].asString })
    }

    @Test
    fun pageEventsFromBuilderAndFromActivityStops() {
        BsLogPageEvent.Builder().init(app).setPath("home").setTitle("Home").setDuration(3.456f).updateImmediately(true).build()
        await("page event") { events("page").isNotEmpty() }
        // The duration 3.456 comes back as about 3.46, compared within 0.001.
        assertEquals(3.46, props("page")[0]["duration"].asDouble, 0.001)
        // Stays are timed by the test clock. A screen with a fragment, then the app goes to the
        // background; then a second screen, left for a third as a device does: pause, the next
        // resumes, then stop. A title the host set for a fragment seen under a second is not kept.
        BsPageEvent.fragmentTitle = "Promo"
        // This first screen is paused and stopped at once, and its page event is dropped from the
        // results below.
        Robolectric.buildActivity(FragmentHostActivity::class.java).setup().pause().stop()
        val first = Robolectric.buildActivity(FragmentHostActivity::class.java).setup()
        SystemClock.sleep(1500)
        first.pause().stop()
        val second = Robolectric.buildActivity(HostActivity::class.java).setup()
        SystemClock.sleep(1200)
        second.pause()
        // A third activity resumes before the second is stopped, so the second stay ends only at
        // its stop.
        Robolectric.buildActivity(HostActivity::class.java).setup()
        second.stop()
        // Three page payloads are expected, and the first, from the screen left at once, is
        // dropped.
        val pages = sent("page", 3).drop(1)
        assertEquals(listOf("FragmentHostActivity", "HostActivity"), pages.map { it["title"].asString })
        // Each stay is at least its sleep; the second is shorter than both stays together.
        assertTrue(pages[0]["duration"].asDouble >= 1.5)
        assertTrue(pages[1]["duration"].asDouble in 1.2..2.6)
        // Only the fragment host lists a sub page, HostFragment, and the Promo title set earlier
        // is not used for it.
        assertEquals(listOf(listOf("HostFragment"), listOf()), pages.map { page -> page["sub_pages"].asJsonArray.map { it.asJsonObject["title"].asString } })
    }

    @Test
    fun rateEventIsSent() {
        // updateImmediately(true) sends the rate at once, so it can be awaited without an upload.
        BsLogRateEvent.Builder().init(app).setRateValue(4.5f).setRateType(RateType.order).setSubjectId("o-1").updateImmediately(true).build()
        await("rate event") { events("rate").isNotEmpty() }
        val rate = props("rate").single()
        // The rate value, type and subject id come back as text: 4.5, order and o-1.
        assertEquals(listOf("4.5", "order", "o-1"), listOf("rate_value", "type", "subject_id").map { rate[it].asString })
    }

    @Test
    fun searchEventIsSentWithDistinctResults() {
        // The result d1 is added twice, and setResultItemsList then supplies d2 for the type drug.
        BsLogSearchEvent.Builder().init(app).setQuery("insulin").setFilter(mapOf("in" to "drug")).setPage(2)
            .addResultItem(SearchItemModel("d1", "drug")).addResultItem(SearchItemModel("d1", "drug"))
            .setResultItemsList("drug", arrayListOf("d2")).updateImmediately(true).build()
        await("search event") { events("search").isNotEmpty() }
        // A later page of the same query, with isNewSearch(false), is expected to reuse the search
        // id.
        BsLogSearchEvent.Builder().init(app).setQuery("insulin").setPage(3).isNewSearch(false).build()
        // A different query is expected to get a new id.
        BsLogSearchEvent.Builder().init(app).setQuery("aspirin").build()
        val ids = sent("search", 3).map { it["id"].asString }
        assertEquals(ids[0], ids[1])
        assertNotEquals(ids[0], ids[2])
        val search = props("search")[0]
        assertEquals("insulin", search["query"].asString)
        assertEquals(2, search["page"].asInt)
        assertEquals("drug", search["filter"].asJsonObject["in"].asString)
        // results_list holds only d2, not the d1 items added before setResultItemsList was called.
        assertEquals(listOf("d2"), search["results_list"].asJsonArray.map { it.asJsonObject["id"].asString })
    }

    @Test
    fun trackEventIsSent() {
        BsLogTrackEvent.Builder().init(app).setTrackAction(TrackAction.view_item).setItemId("i-9").updateImmediately(true).build()
        await("track event") { events("track").isNotEmpty() }
        val track = props("track").single()
        // The type is reference_guide, even though only the action and the item id were set.
        assertEquals(listOf("reference_guide", "view_item", "i-9"), listOf("type", "action", "item_id").map { track[it].asString })
    }

    @Test
    fun appCloseIsSentAtOnce() {
        // Removing the task from the service is expected to send a close event.
        Robolectric.buildService(AppLifecycleService::class.java).create().get().onTaskRemoved(Intent())
        await("close event") { appActions().contains("close") }
    }
}
