package ai.solsanex.example

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import androidx.startup.InitializationProvider
import ingest.IngestServer
import java.net.URL
import java.nio.file.Path
import java.time.Duration
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Runs the example app under Robolectric against the ingest stand-in, then prints what the
 * server received: `mvn -B -Pexample test`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class ExampleRun {
    companion object {
        private lateinit var server: IngestServer

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            server = IngestServer(0, ExampleApplication.KEY, Path.of("src/main/assets/usd_rates.json")).start()
            System.setProperty("solsanex.ingest", server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() = server.stop()
    }

    private fun received() = URL(server.baseUrl() + "admin/received").openConnection().run {
        setRequestProperty("Authorization", "Bearer ${ExampleApplication.KEY}")
        getInputStream().reader().readText()
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // The device's part: an ANDROID_ID and a validated network.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "example-device")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // The host's part that the startup provider does on a device: WorkManager and the process lifecycle.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ai.solsanex.android.sdk.core.androidx-startup")

        Robolectric.buildActivity(ExampleActivity::class.java).setup().pause().stop()
        // The app goes to the background: after the SDK's delay it logs that and uploads the queue.
        var steps = 0
        while (!received().contains("\"background\"") && steps++ < 3000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        println("The ingest stand-in received: " + received())
    }
}
