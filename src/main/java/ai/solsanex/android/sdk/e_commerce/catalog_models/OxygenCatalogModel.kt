/*
 * Holds one oxygen catalog entry for Gson, using only the market, packaging and supplier keys that
 * the equipment model also maps.
 */
package ai.solsanex.android.sdk.e_commerce.catalog_models

import com.google.gson.annotations.SerializedName

/**
 * Nullable defaults leave absent keys null.
 */
data class OxygenCatalogModel(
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
