/*
 * Holds one blood product catalog entry that Gson maps from JSON, each property bound to its
 * snake_case key by an annotation.
 */
package ai.solsanex.android.sdk.e_commerce.catalog_models

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, so missing keys stay null; packaging_size is the only numeric field.
 */
data class BloodCatalogModel(
    @SerializedName("market_id")
    var market_id: String? = null,
    @SerializedName("blood_component")
    var blood_component: String? = null,
    @SerializedName("blood_group")
    var blood_group: String? = null,
    @SerializedName("packaging")
    var packaging: String? = null,
    @SerializedName("packaging_size")
    var packaging_size: Float? = null,
    @SerializedName("packaging_unit")
    var packaging_unit: String? = null,
    @SerializedName("supplier_id")
    var supplier_id: String? = null,
    @SerializedName("supplier_name")
    var supplier_name: String? = null
)
