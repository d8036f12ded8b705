package ai.solsanex.android.sdk.loyalty.event_types

/**
 * Actions for a user milestone.
 * Currently only achieved action is supported.
 */
public enum class MilestoneAction {
    /**
     * achieved represents that a milestone is achieved by the user
     */
    achieved,
}
