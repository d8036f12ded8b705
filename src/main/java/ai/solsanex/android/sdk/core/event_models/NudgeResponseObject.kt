package ai.solsanex.android.sdk.core.event_models

import com.google.gson.annotations.SerializedName

/**
 * Data class used to describe the nudge_response data object used within the Event Protocol model.
 * Sending a nudge_response after an individual Nudge is shown to a user and they have taken some action.
 *
 * @param nudgeId – int id representing nudge entity returned with from nudge API.
 * @param type – string label for this nudge interaction of type [popup, top_bar, bottom_bar, full_screen].
 * @param response – value such as [positive, negative, canceled, dismissed]. This should contain the value [positive] in the case that the user interacted with the primary call to action (label) showed to them. Alternatively in the case that
 *                 the user showed some other mechanism to dismiss the alert or nudge that should be considered [canceled].
 * @param resolvedAction – value representing offer action if user is engaged then launch to either an activity or url. Normally this is labeled with something along the lines [signup, settings, link, etc ...]
 * @param meta – Any additional details as needed
 */
data class NudgeResponseObject(

        @SerializedName("nudge_id")
        var nudgeId: Int,

        @SerializedName("type")
        var type: String,

        @SerializedName("response")
        var response: Any,

        @SerializedName("resolved_action")
        var resolvedAction: Any,

        @SerializedName("meta")
        var meta: Any? = null
)
