package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

/**
 * Every field except meta must be supplied; meta defaults to null.
 */
data class DeliveryObject(
    @SerializedName("id")
    var id: String,
    @SerializedName("order_id")
    var order_id: String,
    @SerializedName("action")
    var action: String,
    @SerializedName("meta")
    var meta: Any? = null
)
