/*
 * Holds one drug catalog entry for Gson, binding each property to its snake_case JSON key by
 * @SerializedName; every value, drug_strength included, is kept as a String.
 */
package ai.solsanex.android.sdk.e_commerce.catalog_models.internal_catalog_models

import com.google.gson.annotations.SerializedName

/**
 * Each parameter defaults to null, so the class has a no-argument constructor and any key missing
 * from the JSON leaves its property null.
 */
data class InternalDrugModel(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("market_id") var market_id: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("supplier_id") var supplier_id: String? = null,
    @SerializedName("supplier_name") var supplier_name: String? = null,
    @SerializedName("producer") var producer: String? = null,
    @SerializedName("packaging") var packaging: String? = null,
    @SerializedName("active_ingredients") var active_ingredients: String? = null,
    @SerializedName("drug_form") var drug_form: String? = null,
    @SerializedName("drug_strength") var drug_strength: String? = null,
    @SerializedName("atc_anatomical_group") var atc_anatomical_group: String? = null,
    @SerializedName("otc_or_ethical") var otc_or_ethical: String? = null)
