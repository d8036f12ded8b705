/*
 * Gson model that pairs an id with a Float rating and optional untyped metadata.
 */
package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

data class RateObject(
    @SerializedName("id")
    var id: String,
    @SerializedName("rate")
    var rate: Float, // Number
    @SerializedName("meta")
    var meta: Any? = null // Object
)
