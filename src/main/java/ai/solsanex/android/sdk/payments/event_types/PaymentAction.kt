package ai.solsanex.android.sdk.payments.event_types

/**
 * What happens to a deferred payment, sent as the constant's name.
 */
enum class PaymentAction {
    defer,
    pay,
    cancel
}
