package ai.solsanex.android.sdk.core.event_models

import com.google.gson.annotations.SerializedName

/**
 * Data class used to describe the identify data object used within the Event Protocol model.
 * A user record object maps unique device identifiers to user accounts if a user session needs to be associated with account information (e.g., login).
 *
 * @param action – user action (e.g., unique user ID)
 */
data class IdentifyObject(

        @SerializedName("action")
        var action: String
)
