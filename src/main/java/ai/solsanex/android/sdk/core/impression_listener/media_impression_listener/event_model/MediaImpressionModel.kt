/*
 * Pairs one media impression's item data with its catalog data, which Gson maps to the keys
 * item_properties and catalog_properties.
 */
package ai.solsanex.android.sdk.core.impression_listener.media_impression_listener.event_model

import ai.solsanex.android.sdk.core.catalog_models.MediaCatalogModel
import com.google.gson.annotations.SerializedName

data class MediaImpressionModel(
    @SerializedName("item_properties")
    var itemProperties: MediaImpressionObject,
    @SerializedName("catalog_properties")
    var catalogProperties: MediaCatalogModel
)
