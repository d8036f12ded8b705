/*
 * Lists the two cart actions: adding an item or removing one.
 */
package ai.solsanex.android.sdk.e_commerce.event_types

enum class CartAction {
    add_item, remove_item;
}
