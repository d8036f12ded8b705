/*
 * Lists the two things a cancellation can apply to: cart or order.
 */
package ai.solsanex.android.sdk.e_commerce.event_types

enum class CancelType {
    cart, order;
}
