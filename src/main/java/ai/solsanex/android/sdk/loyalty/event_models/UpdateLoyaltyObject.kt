/*
 * Payload tracked by the update builder, which nulls either milestone_id or points so at most one
 * is sent.
 */
package ai.solsanex.android.sdk.loyalty.event_models

import com.google.gson.annotations.SerializedName

data class UpdateLoyaltyObject(

    @SerializedName("milestone_id")
    var milestone_id: String?,

    @SerializedName("type")
    var loyaltyType: String,

    @SerializedName("points")
    var points: Int?,

    @SerializedName("meta")
    var meta: Any? = null
)
