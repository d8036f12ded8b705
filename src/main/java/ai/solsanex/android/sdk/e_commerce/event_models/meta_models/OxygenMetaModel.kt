/*
 * Holds an oxygen order's type and reason, each an empty string by default.
 */
package ai.solsanex.android.sdk.e_commerce.event_models.meta_models

import com.google.gson.annotations.SerializedName

data class OxygenMetaModel(
    @SerializedName("order_type")
    var order_type: String = "",
    @SerializedName("reason")
    var reason: String = "",
)
