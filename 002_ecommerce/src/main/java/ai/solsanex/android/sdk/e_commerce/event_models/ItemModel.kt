package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

/**
 * Quantity and price are not checked here; stock status and promo ID are optional.
 */
data class ItemModel(
    @SerializedName("id") var id:String,
    @SerializedName("quantity")var quantity:Int,
    @SerializedName("price") var price:Float,
    @SerializedName("currency") var currency:String,
    @SerializedName("type")var type:String,
    @SerializedName("stock_status") var stockStatus:String?=null,
    @SerializedName("promo_id")var promoId:String?=null)
