/*
 * Holds a promo event's fields. Gson serializes them under the keys id, item_id and meta.
 */
package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

data class PromoObject(

    @SerializedName("id")
    var id: String,

    @SerializedName("item_id")
    var item_id: String,

    @SerializedName("meta")
    var meta: Any? = null

)
