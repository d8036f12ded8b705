/*
 * Holds order cancellation data; Gson reads and writes each field under its SerializedName key.
 */
package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Callers may omit reason and meta, which default to an empty string and null.
 */
data class CancelOrderObject(
    @SerializedName("order_id")
    var order_id: String?,
    @SerializedName("types")
    var types: ArrayList<String>?,
    @SerializedName("reason")
    var reason: String = "",
    @SerializedName("meta")
    var meta: Any? = null
)
