/*
 * Carries a list of ids that Gson binds to the JSON field "ids"; the list starts empty.
 */
package ai.solsanex.android.sdk.core.nudge.models

import com.google.gson.annotations.SerializedName

data class BackendNudgeResolveObject(
    @SerializedName("ids") var ids: ArrayList<String> = ArrayList()
)
