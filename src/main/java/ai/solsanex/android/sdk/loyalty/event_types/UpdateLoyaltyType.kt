/*
 * Public enum of the two loyalty update kinds: milestone and points.
 */
package ai.solsanex.android.sdk.loyalty.event_types

enum class UpdateLoyaltyType {
    milestone,
    points
}
