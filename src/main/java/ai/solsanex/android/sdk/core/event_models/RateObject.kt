package ai.solsanex.android.sdk.core.event_models

import com.google.gson.annotations.SerializedName

/**
 * Data class used to describe the rate data object used within the Event Protocol model.
 * Sending a rate object sends a rating event from the end user for a specific event
 *
 * @param rate_value – Any float value representing the numeric responds to this rating event
 * @param type – This is a string custom label that denotes the type of rating object being spent. Examples of [content_rating, player_rating, ad_rating, etc...]. This is important for letting the API know what kind of rating object you are sending.
 * @param subject_id – An identifier of the entity being rating, if available (i.e. ad id, content id, etc ...)
 * @param meta – Any additional details as needed
 */

data class RateObject(
        @SerializedName("rate_value")
        var rate_value: Float,

        @SerializedName("type")
        var type: String,

        @SerializedName("subject_id")
        var subject_id: String,

        @SerializedName("meta")
        var meta: Any? = null
)
