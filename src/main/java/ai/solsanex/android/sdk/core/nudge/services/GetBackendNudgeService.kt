/*
 * Broadcast receiver that asks BackendNudgeScheduler to schedule nudge fetching only when the
 * device reports an active, connected network.
 */
package ai.solsanex.android.sdk.core.nudge.services

import ai.solsanex.android.sdk.core.nudge.BackendNudgeScheduler
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class GetBackendNudgeService : BroadcastReceiver() {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(context: Context, intent: Intent?) {
        // When offline the broadcast is ignored, so scheduling waits for a later broadcast.
        if(checkInternet(context))
        {
            val nudgeScheduler = BackendNudgeScheduler()
            nudgeScheduler.scheduleNudgeListener(context)
        }
    }

    private fun checkInternet(context: Context): Boolean {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network means there is no connection at all, and the check returns false.
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }
}
