/*
 * Holds one impression record in the form the core listener takes. Gson writes each field under
 * its snake_case key. Both property slots accept any object type, and only the catalog properties
 * may be null.
 */
package ai.solsanex.android.sdk.core.impression_listener.impression_model

import com.google.gson.annotations.SerializedName

data class RecyclerImpressionModel(
    @SerializedName("element_id")
    var elementId: String,
    @SerializedName("content_block")
    var contentBlock: String,
    @SerializedName("event_name")
    var eventName: String,
    @SerializedName("catalog_subject")
    var catalogSubject: String,
    @SerializedName("item_properties")
    var itemProperties: Any,
    @SerializedName("catalog_properties")
    var catalogProperties: Any?
)
