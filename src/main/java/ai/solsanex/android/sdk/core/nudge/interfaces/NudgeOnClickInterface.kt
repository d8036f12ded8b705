/*
 * Callback contract that receives a nudge's type string and call-to-action payload when it is
 * opened.
 */
package ai.solsanex.android.sdk.core.nudge.interfaces

import ai.solsanex.android.sdk.core.nudge.models.NudgeCallToActionObject

interface NudgeOnClickInterface {
    fun onNudgeOpened(type: String, nudgeCallToActionObject: NudgeCallToActionObject)
}
