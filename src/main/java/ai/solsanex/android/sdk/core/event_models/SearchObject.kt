/*
 * Holds one search for Gson, with search_id written under the JSON key id.
 */
package ai.solsanex.android.sdk.core.event_models

import com.google.gson.annotations.SerializedName

data class SearchObject(
    @SerializedName("id")
    var search_id: String,

    @SerializedName("query")
    var query: String,

    @SerializedName("results_list")
    var results_list: Any,

    @SerializedName("filter")
    var filter: Any? = null,

    @SerializedName("page")
    var page: Int = 1,

    @SerializedName("meta")
    var meta: Any? = null
)
