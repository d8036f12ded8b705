package ai.solsanex.android.sdk.e_commerce.catalog_models

import com.google.gson.annotations.SerializedName

data class OxygenCatalogModel(
    @SerializedName("market_id") var market_id: String? = null,
    @SerializedName("packaging") var packaging: String? = null,
    @SerializedName("packaging_size") var packaging_size: String? = null,
    @SerializedName("supplier_id") var supplier_id: String? = null,
    @SerializedName("supplier_name") var supplier_name: String? = null
)
