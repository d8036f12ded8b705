/*
 * Lists the promotion item categories as constants with lowercase names.
 */
package ai.solsanex.android.sdk.loyalty.event_models

enum class PromoItemType {
    blood,
    oxygen,
    drug,
    electronics,
    clothing,
    book,
    misc
}
