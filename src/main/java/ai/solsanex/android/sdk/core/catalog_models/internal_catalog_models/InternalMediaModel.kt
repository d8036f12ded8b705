/*
 * Holds one media entry as Gson maps it to and from JSON. Every field is a nullable string, so a
 * missing key leaves null.
 */
package ai.solsanex.android.sdk.core.catalog_models.internal_catalog_models

import com.google.gson.annotations.SerializedName

/**
 * JSON "id", "name" and "description" map to media_id, media_name and media_description. Length is
 * kept as a string, not a number.
 */
data class InternalMediaModel(
    @SerializedName("id")
    var media_id: String? = null,

    @SerializedName("name")
    var media_name: String? = null,

    @SerializedName("description")
    var media_description: String? = null,

    @SerializedName("type")
    var type: String? = null,

    @SerializedName("length")
    var length: String? = null,

    @SerializedName("resolution")
    var resolution: String? = null,

    @SerializedName("language")
    var language: String? = null
)
