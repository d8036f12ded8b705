/*
 * Public enum with two loyalty item actions: view and complete.
 */
package ai.solsanex.android.sdk.loyalty.event_types

enum class LoyaltyItemAction {
    view,
    complete
}
