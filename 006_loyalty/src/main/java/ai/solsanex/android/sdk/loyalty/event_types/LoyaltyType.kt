package ai.solsanex.android.sdk.loyalty.event_types

/**
 * Lowercase constants mean valueOf only accepts "challenge" or "reward", case-sensitive.
 */
internal enum class LoyaltyType {
    challenge,
    reward
}
