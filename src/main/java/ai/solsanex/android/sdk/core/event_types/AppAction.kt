/*
 * Lists app lifecycle actions, and each constant's name is its lowercase text.
 */
package ai.solsanex.android.sdk.core.event_types

enum class AppAction {
    open,
    close,
    background,
    resume,
}
