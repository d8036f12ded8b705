package ai.solsanex.android.sdk.core.event_models

import com.google.gson.annotations.SerializedName

/**
 * Data class used to describe the media object used within the Event Protocol model.
 * Sending a media object sends media action event from a media player
 *
 * @param media_id – an identifier for the media object
 * @param media_type – The type of media object: one of [audio, video, stream]
 * @param media_action – The passed in action when this media event was triggered.
 *               Properly formatted values will be one of the following: [media_start, media_stop, media_pause, media_complete, media_stall]
 * @param time – The time value reported with this media event
 * @param meta – Any additional details as needed
 */

data class MediaObject(

        @SerializedName("id")
        var media_id: String,

        @SerializedName("type")
        var media_type: String,

        @SerializedName("action")
        var media_action: String,

        @SerializedName("time")
        var time: Int,

        @SerializedName("meta")
        var meta: Any? = null
        )
