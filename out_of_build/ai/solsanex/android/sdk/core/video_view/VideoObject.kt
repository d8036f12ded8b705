/*
 * Mutable video record whose fields are all nullable and default to null.
 */
package ai.solsanex.android.sdk.core.video_view

internal data class VideoObject(
    var mediaId: String? = null,
    var mediaUrl: String? = null,
    var name:String? = null,
    var description:String? = null,
    var resolution:String? = null,
    var language:String? = null
)
