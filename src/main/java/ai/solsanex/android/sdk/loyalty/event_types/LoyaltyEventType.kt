/*
 * Internal enum of six loyalty event kinds, each named in lowercase snake case.
 */
package ai.solsanex.android.sdk.loyalty.event_types

internal enum class LoyaltyEventType {
    loyalty_item,
    loyalty_list,
    update_loyalty,
    level,
    milestone,
    promo
}
