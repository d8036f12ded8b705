/*
 * Gson model of one order line with an item id, price and quantity.
 */
package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

/**
 * promo_id defaults to an empty string rather than null when it is omitted.
 */
data class OrderItem(
    @SerializedName("item_id")
    var item_id: String,
    @SerializedName("price")
    var price: Float,
    @SerializedName("quantity")
    var quantity: Int,
    @SerializedName("promo_id")
    var promo_id: String? = "",
) {}
