/*
 * Gson model that names one item by its type and id, with optional untyped metadata.
 */
package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

data class ItemObject(
    @SerializedName("type")
    var type: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("meta")
    var meta: Any? = null
)
