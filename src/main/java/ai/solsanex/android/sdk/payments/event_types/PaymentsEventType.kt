package ai.solsanex.android.sdk.payments.event_types

/**
 * The event types of the payments block, sent as their names.
 */
enum class PaymentsEventType {
    deferred_payment,
    payment_method
}
