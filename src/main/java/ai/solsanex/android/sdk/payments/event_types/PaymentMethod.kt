package ai.solsanex.android.sdk.payments.event_types

/**
 * How a payment is made, sent as the constant's name.
 */
enum class PaymentMethod {
    cash,
    card,
    bank_transfer,
    mobile_money,
    wallet
}
