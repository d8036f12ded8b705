/*
 * Names three kinds of item view action; lowercase constants make name() return them exactly as
 * written.
 */
package ai.solsanex.android.sdk.e_commerce.event_types

enum class ItemViewAction {
    impression,
    view,
    detail
}
