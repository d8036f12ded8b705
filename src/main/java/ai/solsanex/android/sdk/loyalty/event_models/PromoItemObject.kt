/*
 * One promotion item; Gson reads and writes item_id and item_type under the keys "id" and "type".
 */
package ai.solsanex.android.sdk.loyalty.event_models

import com.google.gson.annotations.SerializedName

data class PromoItemObject(
        @SerializedName("id")
        var item_id: String,
        @SerializedName("type")
        var item_type: String
)
