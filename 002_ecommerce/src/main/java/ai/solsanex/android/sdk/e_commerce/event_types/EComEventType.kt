package ai.solsanex.android.sdk.e_commerce.event_types

/**
 * Gson serializes enums by constant name, so renaming one changes the output.
 */
enum class EComEventType {
    item,
    delivery,
    checkout,
    cart
}
