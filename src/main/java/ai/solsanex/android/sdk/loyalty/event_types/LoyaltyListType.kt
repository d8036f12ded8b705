/*
 * Public enum of five loyalty list kinds; each entry's name is its identifier as written, for
 * example my_rewards.
 */
package ai.solsanex.android.sdk.loyalty.event_types

enum class LoyaltyListType {
    active,
    completed,
    expired,
    popular,
    my_rewards
}
