/*
 * Holds one tracked event as a Gson request body whose JSON keys are the short names in each
 * @SerializedName, not the property names.
 */
package ai.solsanex.android.sdk.core.retrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Callers must pass every field except uploadSpeed and downSpeed, which default to 0, and
 * eventProperties, which defaults to null and is left out of the JSON under Gson's default
 * settings.
 */
data class   MainTrackEventBody(
    @SerializedName("u_id")
    var userId: String,

    @SerializedName("d_id")
    var deviceId: String,

    @SerializedName("os")
    var os: String,

    @SerializedName("sdk")
    var sdkVersion: String,

    @SerializedName("block")
    var contentBlock: String,

    @SerializedName("ip")
    var ip: String,

    @SerializedName("ol")
    var online: Boolean,

    @SerializedName("ts")
    var ts: String,

    @SerializedName("up")
    var uploadSpeed: Int = 0,

    @SerializedName("dn")
    var downSpeed: Int = 0,

    @SerializedName("type")
    var eventType: String,

    @SerializedName("props")
    var eventProperties: Any? = null
)
