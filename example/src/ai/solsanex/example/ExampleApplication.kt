package ai.solsanex.example

import ai.solsanex.android.sdk.core.builders.Solsanex
import ai.solsanex.android.sdk.core.utils.CoreConstants
import android.app.Application
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * A host app: it hands each process lifecycle event to the SDK with its key. The system property
 * solsanex.ingest points the SDK at an ingest server (the stand-in, in the example run).
 */
class ExampleApplication : Application() {
    companion object {
        const val KEY = "example-key"
    }

    override fun onCreate() {
        super.onCreate()
        CoreConstants.apiBaseUrl = System.getProperty("solsanex.ingest", CoreConstants.apiBaseUrl)
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event ->
            Solsanex.Builder().init(this).setSdkKey(KEY).setLifecycleEvent(event).build()
        })
    }
}
