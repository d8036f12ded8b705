package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

/**
 * Gson writes these under the annotated keys, so cartId is sent as "id"; cartId and action accept
 * null, usd_rate defaults to null.
 */
data class CartObject (
    @SerializedName("id")
    var cartId: String?,
    @SerializedName("action")
    var action: String?,
    // of type ItemModel
    @SerializedName("item")
    var item: ItemModel,
    @SerializedName("cart_price")
    var cart_price: Float,
    @SerializedName("currency")
    var currency: String,
    @SerializedName("usd_rate")
    var usd_rate: Float? = null,
    @SerializedName("meta")
    var meta: Any? = null
)
