/*
 * Holds media catalog fields, all nullable and null by default, which Gson maps to the JSON keys
 * name, description, length, resolution and language.
 */
package ai.solsanex.android.sdk.core.catalog_models

import com.google.gson.annotations.SerializedName

data class MediaCatalogModel(
        @SerializedName("name")
        var media_name: String? = null,
        @SerializedName("description")
        var media_description: String? = null,
        @SerializedName("length")
        var length: Int? =null,
        @SerializedName("resolution")
        var resolution: String? = null,
        @SerializedName("language")
        var language: String? = null
)
