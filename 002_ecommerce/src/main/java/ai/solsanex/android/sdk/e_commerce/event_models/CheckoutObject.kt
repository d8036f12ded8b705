package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

/**
 * Price, currency and items are private and set only through the constructor; each instance gets
 * its own empty item list.
 */
data class CheckoutObject(@SerializedName("id") var id:String,
                          @SerializedName("is_successful") var is_successful:Boolean,
                          @SerializedName("cart_price") private var cart_price:Float? = null,
                          @SerializedName("currency") private var currency:String? = null,
                          @SerializedName("items") private var itemList: ArrayList<ItemModel> = ArrayList(),
                          @SerializedName("usd_rate")var usd_rate:Float?=null,
                          @SerializedName("meta")var meta: Any? =null)
