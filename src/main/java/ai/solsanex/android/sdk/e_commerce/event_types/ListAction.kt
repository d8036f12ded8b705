/*
 * Names five actions on a list; constant names are lowercase exactly as declared.
 */
package ai.solsanex.android.sdk.e_commerce.event_types

enum class ListAction {
    add_item,
    remove_item,
    edit_item,
    view,
    discard
}
