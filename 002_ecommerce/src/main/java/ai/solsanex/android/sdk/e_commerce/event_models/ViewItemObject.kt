package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

/**
 * Gson writes each field under its SerializedName key; null optional fields are omitted by
 * default.
 */
data class ViewItemObject(
    @SerializedName("action") var action: String,
    @SerializedName("item") var item: ItemModel,
    @SerializedName("search_id") var searchId: String? = null,
    @SerializedName("usd_rate") var usd_rate: Float? = null,
    @SerializedName("meta") var meta: Any? = null,
)
