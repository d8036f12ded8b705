/*
 * Pairs an item's properties with catalog properties of any type, and Gson serializes them under
 * the keys item_properties and catalog_properties.
 */
package ai.solsanex.android.sdk.e_commerce.impression_listerner.event_model

import ai.solsanex.android.sdk.e_commerce.event_models.ItemModel

import com.google.gson.annotations.SerializedName

data class ItemImpressionModel(
    @SerializedName("item_properties")
    var itemProperties: ItemModel,
    @SerializedName("catalog_properties")
    var catalogProperties: Any?
)
