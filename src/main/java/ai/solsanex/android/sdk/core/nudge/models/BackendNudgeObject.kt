/*
 * Holds one backend nudge parsed by Gson, nesting its push content, call to action and resolve
 * detail as separate model objects.
 */
package ai.solsanex.android.sdk.core.nudge.models

import com.google.gson.annotations.SerializedName

/**
 * JSON "id" fills actionId; with four parameters lacking defaults there is no no-arg constructor,
 * so Gson-built instances skip the Kotlin defaults below.
 */
data class BackendNudgeObject(
    @SerializedName("id") var actionId: Int,
    @SerializedName("org_proj") var org_proj: String = "",
    @SerializedName("name") var name: String = "",
    @SerializedName("description") var description: String = "",
    @SerializedName("tags") var tags: ArrayList<String> = ArrayList(),
    @SerializedName("type") var type: String = "",
    @SerializedName("target_cohort_ids") var target_cohort_ids: ArrayList<String> = ArrayList(),
    @SerializedName("definition") var definition: BackendNudgePushObject,
    @SerializedName("uses") var uses: Int = 0,
    @SerializedName("call_to_action") var callToAction: BackendNudgeCallToActionObject,
    @SerializedName("resolve_detail") var resolve_detail: BackendNudgeResolveObject,
    @SerializedName("created_at") var createdAt: String = "",
    @SerializedName("created_by") var createdBy: String = ""
)
