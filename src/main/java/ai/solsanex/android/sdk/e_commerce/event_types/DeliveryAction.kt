/*
 * Lists delivery actions, of which delivered is the only one.
 */
package ai.solsanex.android.sdk.e_commerce.event_types

enum class DeliveryAction {
    delivered;
}
