/*
 * Push content of a nudge as Gson reads it; image lacks @SerializedName, so it binds to the JSON
 * key "image".
 */
package ai.solsanex.android.sdk.core.nudge.models

import com.google.gson.annotations.SerializedName

data class BackendNudgePushObject (
    @SerializedName("title") var title: String = "",
    @SerializedName("body") var body: String = "",
    @SerializedName("tags") var tags: ArrayList<String> = ArrayList(),
    @SerializedName("language") var language: String = "",
    var image: String = ""
    )
