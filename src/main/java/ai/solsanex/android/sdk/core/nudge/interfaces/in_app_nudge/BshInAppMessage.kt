package ai.solsanex.android.sdk.core.nudge.interfaces.in_app_nudge

import ai.solsanex.android.sdk.core.nudge.BackendNudgeScheduler

import android.content.Context

/**
 * Shows pending in-app messages through the backend nudge scheduler.
 * Usage:
 *   BshInAppMessage().show(context)
 */
class BshInAppMessage() {
    fun show(context: Context) {
        // A new scheduler is created on each call rather than held here.
        BackendNudgeScheduler().showInAppMessages(context)
    }
}
