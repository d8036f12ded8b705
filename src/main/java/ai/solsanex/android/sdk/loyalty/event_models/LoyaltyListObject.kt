/*
 * Holds a loyalty list; Gson serializes it as list_id (nullable), type, sub_type and meta.
 */
package ai.solsanex.android.sdk.loyalty.event_models

import com.google.gson.annotations.SerializedName

data class LoyaltyListObject(

    @SerializedName("list_id")
    var id: String?,

    @SerializedName("type")
    var loyaltyType: String,

    @SerializedName("sub_type")
    var subType: String,

    @SerializedName("meta")
    var meta: Any? = null
)
