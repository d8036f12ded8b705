/*
 * Gson model that pairs a type string with the nested call-to-action payload read from
 * "cta_resource".
 */
package ai.solsanex.android.sdk.core.nudge.models

import com.google.gson.annotations.SerializedName

data class BackendNudgeCallToActionObject(
    @SerializedName("type")
    var type: String,
    @SerializedName("cta_resource")
    var ctaResource: NudgeCallToActionObject
)
