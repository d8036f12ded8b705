/*
 * Module event record mapped by Gson; only id and action are required, while progress and meta
 * default to null.
 */
package ai.solsanex.android.sdk.e_learning.event_models

import com.google.gson.annotations.SerializedName

data class ModuleObject(
    @SerializedName("id")
    var id: String,

    @SerializedName("progress")
    var progress: Int? = null,

    @SerializedName("action")
    var action: String,

    @SerializedName("meta")
    var meta: Any? = null,
)
