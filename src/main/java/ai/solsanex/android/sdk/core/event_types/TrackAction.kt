/*
 * Three lowercase track actions; the trailing comma after external_link adds no constant.
 */
package ai.solsanex.android.sdk.core.event_types

enum class TrackAction {
    view_list,
    view_item,
    external_link,
}
