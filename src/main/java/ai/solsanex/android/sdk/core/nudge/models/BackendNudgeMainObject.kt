/*
 * Gson model of one backend nudge record and its action; Kotlin callers may omit ref_type, ref_id
 * and expire_at, which then take the defaults written below.
 */
package ai.solsanex.android.sdk.core.nudge.models

import com.google.gson.annotations.SerializedName

data class BackendNudgeMainObject(
    @SerializedName("id")
    var id: Int,
    @SerializedName("action")
    var action: BackendNudgeObject,
    @SerializedName("dispatched_at")
    var dispatched_at: String,
    @SerializedName("ref_type")
    var ref_type: String = "",
    @SerializedName("ref_id")
    var ref_id: Int = 0,
    @SerializedName("expire_at")
    var expire_at: String = "0001-01-01T00:00:00Z",
)
