/*
 * Holds a level change from prev_level to new_level, with an optional module id and free-form
 * meta, mapped to JSON by Gson.
 */
package ai.solsanex.android.sdk.loyalty.event_models

import com.google.gson.annotations.SerializedName

data class LevelObject(
        @SerializedName("prev_level")
        var prev_level: Int,
        @SerializedName("new_level")
        var new_level: Int,
        @SerializedName("module_id")
        var module_id: String? = null,
        @SerializedName("meta")
        var meta: Any? = null)
