/*
 * Gson model of one list action on an item, with a quantity and optional metadata.
 */
package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

/**
 * list_id and item_id are nullable, and quantity has no range check.
 */
data class ListObject(
    @SerializedName("list_type")
    var list_type: String,
    @SerializedName("list_id")
    var list_id: String?,
    @SerializedName("item_id")
    var item_id: String?,
    @SerializedName("list_action")
    var list_action: String,
    @SerializedName("quantity")
    var quantity: Int,
    @SerializedName("meta")
    var meta: Any? = null
)
