/*
 * Five lowercase media action constants; each one's name string is spelled exactly as written.
 */
package ai.solsanex.android.sdk.core.event_types

enum class MediaAction {
    play,
    pause,
    seek,
    finish,
    impression
}
