/*
 * Public enum with two loyalty kinds: challenge and reward.
 */
package ai.solsanex.android.sdk.loyalty.event_types

enum class LoyaltyType {
    challenge,
    reward
}
