/*
 * Holds one tracked action for Gson: type and action are required, while item_id and meta default
 * to null.
 */
package ai.solsanex.android.sdk.core.event_models

import com.google.gson.annotations.SerializedName

data class TrackObject(
    @SerializedName(value = "type")
    var type: String,

    @SerializedName(value = "action")
    var action: String,

    @SerializedName(value = "item_id")
    var item_id: String? = null,

    @SerializedName(value = "meta")
    var meta: Any? = null
)
