package ai.solsanex.android.sdk.core.event_models

import com.google.gson.annotations.SerializedName

/**
 * Data class used to describe the app data object used within the Event Protocol model.
 * Sending an "app" object account analytics to measure when the app is deleted/installed or opened/backgrounded
 *
 * @param action – Action type for the app data object
 * @param meta – Any additional details as needed
 */

data class AppObject(

        @SerializedName("action")
        var action: String,

        @SerializedName("meta")
        var meta: Any? = null

)
