/*
 * Checks SDK rules that cut across event types: where USD rates come from, what happens when the
 * key is refused or the server is down, which input debug mode rejects, how server timestamps are
 * parsed, and how media impressions are deduplicated. listOn builds a laid-out RecyclerView that
 * the impression test scrolls. A test that stops the server starts a fresh IngestServer and points
 * apiBaseUrl at it.
 */
package ai.solsanex.android.sdk

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.builders.BsLogAppEvent
import ai.solsanex.android.sdk.core.builders.Solsanex
import ai.solsanex.android.sdk.core.catalog_models.CatalogSubject
import ai.solsanex.android.sdk.core.event_types.AppAction
import ai.solsanex.android.sdk.core.impression_listener.media_impression_listener.BshMediaImpressionListener
import ai.solsanex.android.sdk.core.impression_listener.media_impression_listener.event_model.MediaImpressionModel
import ai.solsanex.android.sdk.core.impression_listener.media_impression_listener.event_model.MediaImpressionObject
import ai.solsanex.android.sdk.core.catalog_models.MediaCatalogModel
import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.workers.CatalogUploadWorker
import ai.solsanex.android.sdk.core.workers.WorkerCaller
import androidx.work.WorkManager
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ingest.IngestServer
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.Robolectric

/** A laid-out list of rows 100 px high, as a host app shows one. */
fun listOn(activity: Activity, rows: Int): RecyclerView = RecyclerView(activity).apply {
    layoutManager = LinearLayoutManager(activity)
    adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun getItemCount() = rows
    }
    // The list is 250 px high and each row is 100 px, so rows 0 to 2 are visible, the third only
    // from 200 to 250. After scrollBy(0, 250), rows 2 to 4 are visible.
    measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY))
    layout(0, 0, 480, 250)
}

class CoreRulesTest : SdkTest() {

    /**
     * Blocks until the callback has delivered a rate, then returns it.
     */
    private fun usdRate(code: String): Float {
        var rate: Float? = null
        SolsanexLog().getUSDRate(app, code) { rate = it }
        await("rate of $code") { rate != null }
        return rate!!
    }

    @Test
    fun usdRateComesFromServerThenCacheThenLocalTable() {
        // Rates are checked as reciprocals; for example, 1 / 0.92 ≈ 1.087 for EUR.
        assertEquals(1 / 0.92f, usdRate("EUR"), 1e-4f)
        server.stop()
        // With the server stopped, EUR must still give its first answer and GBP must still
        // resolve.
        assertEquals(1 / 0.92f, usdRate("EUR"), 1e-4f)
        assertEquals(1 / 0.79f, usdRate("GBP"), 1e-4f)
    }

    @Test
    fun refusedKeyFallsBackToLocalRateAndSendsNoEvent() {
        // The server refuses the key set here as the SDK starts.
        lifecycle(androidx.lifecycle.Lifecycle.Event.ON_CREATE) { setSdkKey("wrong-key") }
        assertEquals(1 / 151.5f, usdRate("JPY"), 1e-6f)
        BsLogAppEvent.Builder().init(app).setAppEvent(AppAction.close).updateImmediately(true).build()
        // A fixed sleep is used because the test checks for something that never arrives, so
        // nothing can be awaited.
        Thread.sleep(300)
        assertEquals(0, server.events().size())
    }

    @Test
    fun transportFailureKeepsEventsAndCatalogItemsForTheNextUpload() {
        server.stop()
        BsLogAppEvent.Builder().init(app).setAppEvent(AppAction.close).updateImmediately(true).build()
        // Two events are stored: the open from start-up and this close. The failed upload drops
        // neither.
        await("event kept") { PaperObject.readEvents()!!.size == 2 }
        SolsanexLog().updateCatalogItem(CatalogSubject.media, mapOf("id" to "m1"))
        WorkerCaller.updateAppEvents(app)
        // The uploads count as failed once every catalog worker has finished while both stores
        // still hold their items.
        await("uploads failed") {
            WorkManager.getInstance(app).getWorkInfosByTag(CatalogUploadWorker::class.java.name).get().all { it.state.isFinished } &&
                PaperObject.readCatalog(CatalogSubject.media) == listOf(mapOf("id" to "m1")) && PaperObject.readEvents()!!.size == 2
        }
        // Port 0 takes any free port, so apiBaseUrl must be pointed at the new server's URL.
        server = IngestServer(0, KEY, RATES).start()
        CoreConstants.apiBaseUrl = server.baseUrl()
        upload(2)
        await("catalog") { server.catalogs().has("media") }
        assertEquals("m1", server.catalogs()["media"].asJsonArray.single().asJsonObject["id"].asString)
    }

    @Test
    fun missingFieldsThrowOnlyInDebugMode() {
        // With debug mode on, missing fields throw NullPointerException and an unknown content
        // block throws IllegalArgumentException.
        assertThrows(NullPointerException::class.java) { BsLogAppEvent.Builder().init(app).build() }
        assertThrows(NullPointerException::class.java) { Solsanex.Builder().init(app).build() }
        assertThrows(IllegalArgumentException::class.java) { Solsanex.Builder().setAppLevelContentBlock("shop") }
        // Once debug mode is switched off through a fresh Builder, the same incomplete event
        // builds without throwing.
        Solsanex.Builder().disableDebugMode()
        BsLogAppEvent.Builder().init(app).build()
    }

    @Test
    fun serverTimestampsAreReadAsUtc() {
        // Must equal Instant's UTC parse, so the device's time zone cannot shift the result.
        assertEquals(Instant.parse("2026-12-18T12:30:00Z").toEpochMilli(), CoreConstants.getTimeInMillis("2026-12-18T12:30:00Z"))
    }

    @Test
    fun mediaImpressionsAreLoggedOncePerVisibleItem() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val list = listOn(activity, rows = 5)
        // Ids m1, m2 and so on are paired with names "Clip m1" and so on, which are expected in
        // the media catalog.
        val media = { id: String -> MediaImpressionModel(MediaImpressionObject(id, "video", 0), MediaCatalogModel("Clip $id", length = 30)) }
        val items = (1..3).map { media("m$it") }.toMutableList()
        BshMediaImpressionListener.trackRecyclerView(list, { items }, "search-1")
        // At least four events: the stored open plus one impression for each of the three visible
        // rows.
        await("impressions queued") { PaperObject.readEvents()!!.size >= 4 }
        // Tracking the same list with the same search id again must add no impressions.
        BshMediaImpressionListener.trackRecyclerView(list, { items }, "search-1")
        upload(4)
        await("media catalog") { server.catalogs().has("media") }
        assertEquals(listOf("m1", "m2", "m3"), props("media").map { it["id"].asString })
        assertEquals(setOf("impression"), props("media").map { it["action"].asString }.toSet())
        assertEquals(listOf("Clip m1", "Clip m2", "Clip m3"), server.catalogs()["media"].asJsonArray.map { it.asJsonObject["name"].asString })
        // A second list is tracked; then the first one pages in two more items.
        BshMediaImpressionListener.trackRecyclerView(listOn(activity, rows = 1), { listOf(media("n1")) }, "search-2")
        // The items are appended before the scroll, so rows 3 and 4 have data when they come into
        // view.
        items.addAll(listOf(media("m4"), media("m5")))
        list.scrollBy(0, 250)
        // Three new events: m4, m5 and n1.
        await("new impressions queued") { PaperObject.readEvents()!!.size >= 3 }
        upload(7)
        // Sorted because events from the two lists have no fixed order; each id must still appear
        // exactly once.
        assertEquals(listOf("m1", "m2", "m3", "m4", "m5", "n1"), props("media").map { it["id"].asString }.sorted())
    }
}
