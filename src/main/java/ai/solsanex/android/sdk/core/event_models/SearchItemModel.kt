/*
 * Gson writes item_id and item_type under the JSON keys id and type.
 */
package ai.solsanex.android.sdk.core.event_models

import com.google.gson.annotations.SerializedName

data class SearchItemModel(
    @SerializedName(value = "id")
    var item_id: String,

    @SerializedName(value = "type")
    var item_type: String
)
