package ai.solsanex.android.sdk.e_commerce.event_types

/**
 * Constants serialize by name, so renaming any of them alters the sent value.
 */
enum class ItemType {
    drug,
    electronics,
    clothing,
    book,
    misc
}
