package ai.solsanex.android.sdk

import ai.solsanex.android.sdk.core.builders.Solsanex
import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.workers.WorkerCaller
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.gson.JsonObject
import ingest.IngestServer
import java.io.File
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Starts the ingest stand-in and the SDK the way a host app does, on a fresh Robolectric
 * application; the SDK's process-wide state is set back first.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    companion object {
        const val KEY = "test-key"
        val RATES = File("src/main/assets/usd_rates.json").toPath()
    }

    lateinit var server: IngestServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startSdk() {
        server = IngestServer(0, KEY, RATES).start()
        CoreConstants.apply {
            apiBaseUrl = server.baseUrl(); sdkKey = ""; userId = ""; debugMode = true; updateImmediately = false
            logoutEvent = false; isAgainRate = false; isAppOpen = false; isAppPaused = false; currentActivity = null
            impressionItemsList.clear(); fragmentList.clear(); initialInAppMessageDelayMillis = 5000
        }
        // A device has an ANDROID_ID and, here, a validated network; Robolectric's has neither.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        startWorkManager()
        // Paper storage outlives the test application: empty the SDK's book (named at ON_CREATE).
        PaperObject.init(app)
        PaperObject.destroyBook()
        lifecycle(Lifecycle.Event.ON_CREATE)
    }

    @After
    fun stopServer() {
        WorkManager.getInstance(app).cancelAllWork()
        server.stop()
    }

    /** The host's part: WorkManager starts from its startup provider, once for each application. */
    private fun startWorkManager() {
        listOf("sDefaultInstance", "sDelegatedInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ai.solsanex.android.sdk.core.androidx-startup")
    }

    fun lifecycle(event: Lifecycle.Event, configure: Solsanex.Builder.() -> Unit = {}) {
        Solsanex.Builder().init(app).setSdkKey(KEY).apply(configure).setLifecycleEvent(event).build()
    }

    /** Runs the main looper, its clock 10 ms a step, until the condition holds. */
    fun await(what: String, condition: () -> Boolean) {
        repeat(3000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        fail("timed out waiting for $what")
    }

    /** An admin call to the stand-in, as the backend's own tools would make. */
    fun post(path: String, json: String) {
        val request = Request.Builder().url(server.baseUrl() + path).header("Authorization", "Bearer $KEY")
            .post(json.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().close()
    }

    /** Uploads what is queued, as ON_STOP does, and waits until the server holds that many events. */
    fun upload(expectedEvents: Int): List<JsonObject> {
        WorkerCaller.updateAppEvents(app)
        await("$expectedEvents events") { server.events().size() >= expectedEvents }
        return events()
    }

    fun events(): List<JsonObject> = server.events().map { it.asJsonObject }

    fun events(type: String) = events().filter { it["type"].asString == type }

    fun props(type: String) = events(type).map { it["props"].asJsonObject }

    /** Uploads what is queued and waits until the server holds that many events of the type. */
    fun sent(type: String, count: Int = 1): List<JsonObject> {
        WorkerCaller.updateAppEvents(app)
        await("$count $type events") { events(type).size >= count }
        return props(type)
    }
}
