/*
 * Three lowercase media kinds; each one's name string is exactly its identifier, such as "audio".
 */
package ai.solsanex.android.sdk.core.event_types

enum class MediaType {
    audio,
    video,
    image
}
