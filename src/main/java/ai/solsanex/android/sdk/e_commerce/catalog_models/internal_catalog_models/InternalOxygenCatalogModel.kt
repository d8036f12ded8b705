/*
 * Holds one oxygen catalog entry as Gson maps it from JSON, using the same keys as the
 * medical-equipment model but carrying only the id, market, packaging and supplier fields.
 */
package ai.solsanex.android.sdk.e_commerce.catalog_models.internal_catalog_models

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default.
 */
data class InternalOxygenCatalogModel(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("market_id")
    var market_id: String? = null,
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
