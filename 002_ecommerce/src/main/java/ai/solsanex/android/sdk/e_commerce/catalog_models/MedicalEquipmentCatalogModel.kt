package ai.solsanex.android.sdk.e_commerce.catalog_models

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so Kotlin generates a no-arg constructor and absent JSON keys
 * deserialize as null.
 */
data class MedicalEquipmentCatalogModel(
    @SerializedName("name") var name: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("market_id") var market_id: String? = null,
    @SerializedName("supplier_id") var supplier_id: String? = null,
    @SerializedName("supplier_name") var supplier_name: String? = null,
    @SerializedName("producer") var producer: String? = null,
    @SerializedName("packaging") var packaging: String? = null,
    @SerializedName("category") var category: String? = null
)
