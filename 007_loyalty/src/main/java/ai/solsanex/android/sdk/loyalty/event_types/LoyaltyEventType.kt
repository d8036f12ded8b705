package ai.solsanex.android.sdk.loyalty.event_types

/**
 * Lowercase constants make name() return "level" or "milestone"; renaming changes those strings.
 */
enum class LoyaltyEventType {
    level,
    milestone
}
