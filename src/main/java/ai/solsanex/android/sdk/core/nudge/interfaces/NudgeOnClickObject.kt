/*
 * Holds one shared, nullable NudgeOnClickInterface listener that any code can replace by
 * assignment.
 */
package ai.solsanex.android.sdk.core.nudge.interfaces

class NudgeOnClickObject {
    companion object {
        var nudgeOnClickInterface: NudgeOnClickInterface? = null
    }

}
