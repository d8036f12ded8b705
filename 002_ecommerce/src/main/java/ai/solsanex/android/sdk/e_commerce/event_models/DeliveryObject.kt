package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

/**
 * Every field except meta is non-null and must be given at construction.
 */
data class DeliveryObject(@SerializedName("id") var id:String,
                          @SerializedName("delivery_id")var delivery_id:String,
                          @SerializedName("action") var action:String,
                          @SerializedName("meta")var meta: Any? =null)
