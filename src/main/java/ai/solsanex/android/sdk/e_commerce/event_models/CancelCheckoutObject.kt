/*
 * Gson model whose id and type must be given; items, reason and meta fall back to an empty list,
 * an empty string and null.
 */
package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

data class CancelCheckoutObject(
    @SerializedName("id")
    var id: String,
    @SerializedName("type")
    var type: String,
    @SerializedName("items")
    var items: List<ItemTypeModel> = emptyList(),
    @SerializedName("reason")
    var reason: String = "",
    @SerializedName("meta")
    var meta: Any? = null
)
