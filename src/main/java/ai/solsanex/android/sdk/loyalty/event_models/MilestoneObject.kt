/*
 * Pairs a milestone id with an action; Gson writes the optional meta by its runtime type.
 */
package ai.solsanex.android.sdk.loyalty.event_models

import com.google.gson.annotations.SerializedName

data class MilestoneObject(
        @SerializedName("id")
        var id: String,
        @SerializedName("action")
        var action: String,
        @SerializedName("meta")
        var meta: Any? = null)
