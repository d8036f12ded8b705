/*
 * Lists eight item actions: impressions, views, details, favorite and reminder changes.
 */
package ai.solsanex.android.sdk.e_commerce.event_types

enum class ItemAction {
    impression, view, detail, add_favorite, remove_favorite, add_reminder, remove_reminder, remove_reminder_auto;
}
