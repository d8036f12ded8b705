/*
 * Names five kinds of list, each constant spelled lowercase as declared.
 */
package ai.solsanex.android.sdk.e_commerce.event_types

enum class ListType {
    cart,
    favourite,
    reminder,
    order,
    other
}
