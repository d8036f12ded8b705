/*
 * Holds one medical equipment entry as Gson reads it from JSON, with each property bound to its
 * snake_case key through SerializedName.
 */
package ai.solsanex.android.sdk.e_commerce.catalog_models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so Kotlin generates a no-argument constructor
 * and any key missing from the JSON stays null.
 */
data class MedicalEquipmentCatalogModel(
    /** Nome do equipamento. */
    @SerializedName("name")
    var name: String? = null,

    /**
     * Descrição do equipamento.
     */
    @SerializedName("description")
    var description: String? = null,

    @SerializedName("market_id")
    var market_id: String? = null,

    @SerializedName("supplier_id")
    var supplier_id: String? = null,
    @SerializedName("supplier_name")
    var supplier_name: String? = null,
    @SerializedName("producer")
    var producer: String? = null,
    @SerializedName("packaging")
    var packaging: String? = null,
    @SerializedName("packaging_size")
    var packaging_size: Float? = null,
    @SerializedName("packaging_unit")
    var packaging_unit: String? = null,
    @SerializedName("category")
    var category: String? = null
)
