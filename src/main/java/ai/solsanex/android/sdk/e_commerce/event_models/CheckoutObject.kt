package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

/**
 * The private fields can be set only through the constructor, but Gson still writes them under
 * their keys because it reads fields by reflection.
 */
data class CheckoutObject(
    @SerializedName("id")
    var order_id: String,
    @SerializedName("cart_id")
    var cart_id: String,
    @SerializedName("is_successful")
    var is_successful: Boolean,
    @SerializedName("cart_price")
    private var cart_price: Float? = null,
    @SerializedName("currency")
    private var currency: String? = null,
    // of type ItemModel
    @SerializedName("items")
    private var itemList: List<ItemModel> = emptyList(),
    @SerializedName("usd_rate")
    var usd_rate: Float? = null,
    @SerializedName("meta")
    var meta: Any? = null

)
