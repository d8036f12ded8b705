package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

/**
 * This class defines a model for type of item in an order
 */

data class ItemTypeModel(
    /**
     * Item id
     */
    @SerializedName("id")
    var item_id:String ,
    /**
     * Item type
     */
    @SerializedName("type")
    var item_type:String
)
