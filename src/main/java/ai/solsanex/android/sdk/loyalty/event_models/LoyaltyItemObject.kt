/*
 * Holds one loyalty item; Gson serializes its fields as item_id, type, action and meta.
 */
package ai.solsanex.android.sdk.loyalty.event_models

import com.google.gson.annotations.SerializedName

data class LoyaltyItemObject(

    @SerializedName("item_id")
    var id: String,

    @SerializedName("type")
    var loyaltyType: String,

    @SerializedName("action")
    var loyaltyAction: String,

    @SerializedName("meta")
    var meta: Any? = null

)
