package ai.solsanex.android.sdk.loyalty.event_types

/**
 * Declared lowercase, so name and toString give "view" and "complete".
 */
internal enum class LoyaltyItemAction {
    view,
    complete
}
