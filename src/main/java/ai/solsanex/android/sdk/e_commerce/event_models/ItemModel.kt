package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

/**
 * This class defines the item model.
 * Create instances of this class to track event.
 *
 * It's required to specify following properties:
 *      id - id of the item
 *      quantity - quantity of the items
 *      price - price per item
 *      currency - currency of the item
 *      type - type of the item
 *
 */
data class ItemModel(

  /**
   * Id of the item
   */
  @SerializedName("id")
  var id: String,
  /**
   * Quantity of the items
   */
  @SerializedName("quantity")
  var quantity: Int,
  /**
   * Price per item
   */
  @SerializedName("price")
  var price: Float,
  /**
   * Currency of the item
   */
  @SerializedName("currency")
  var currency: String,
  /**
   * Type of the item
   */
  @SerializedName("type")
  var type: String,
  /**
   * Stock status of the item
   */
  @SerializedName("stock_status")
  var stockStatus: String = "",

  /**
   * Promo id of the item
   */
  @SerializedName("promo_id")
  var promoId: String = "",

  /**
   * Any meta data
   */
  @SerializedName("meta")
  var meta: Any? = null,
)
