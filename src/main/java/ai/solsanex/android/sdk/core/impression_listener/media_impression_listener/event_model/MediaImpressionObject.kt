/*
 * Holds one media impression's id, type, time and optional meta, each mapped by Gson to the key in
 * SerializedName rather than to the property name.
 */
package ai.solsanex.android.sdk.core.impression_listener.media_impression_listener.event_model

import com.google.gson.annotations.SerializedName

data class MediaImpressionObject(
    @SerializedName("id")
    var media_id : String,
    @SerializedName("type")
    var media_type : String,
    @SerializedName("time")
    var time : Int,
    @SerializedName("meta")
    var meta: Any? = null,
)
