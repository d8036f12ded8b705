/*
 * An unbound service that logs an app close event when the user removes the app's task, then stops
 * itself.
 */
package ai.solsanex.android.sdk.core.services

import ai.solsanex.android.sdk.core.builders.BsLogAppEvent
import ai.solsanex.android.sdk.core.event_types.AppAction
import android.app.Service
import android.content.Intent
import android.os.IBinder

class AppLifecycleService : Service() {
    /**
     * Returning null gives binding clients no interface, so the service only works when started.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)

        BsLogAppEvent.Builder()
            .init(applicationContext)
            .setAppEvent(AppAction.close)
            .updateImmediately(true)
            .build()

        // Stops the service after the close event is built, so it does not keep running once the
        // task is gone.
        stopSelf()
    }
}
