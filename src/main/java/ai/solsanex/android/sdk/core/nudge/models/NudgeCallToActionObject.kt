/*
 * Gson model of a nudge call-to-action, carrying its type and id.
 */
package ai.solsanex.android.sdk.core.nudge.models

import com.google.gson.annotations.SerializedName

data class NudgeCallToActionObject(
    @SerializedName("type") var type: String,
    @SerializedName("id") var id: String
) {
}
