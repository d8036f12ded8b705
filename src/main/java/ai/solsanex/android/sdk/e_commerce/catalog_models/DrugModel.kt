/*
 * Holds one drug catalog record that Gson maps from JSON, with each nullable property bound to its
 * snake_case key, so a key missing from the JSON leaves its property null.
 */
package ai.solsanex.android.sdk.e_commerce.catalog_models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also builds a no-argument constructor. Equality and
 * hashing cover all twelve properties. Gson matches keys only through the annotations, so renaming
 * a property such as ATC_anatomical_group leaves its JSON key unchanged.
 */
data class DrugModel (
    @SerializedName("name")
    var name: String? = null,

    @SerializedName("market_id")
    var market_id: String? = null,

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("supplier_id")
    var supplier_id: String? = null,

    @SerializedName("supplier_name")
    var supplier_name: String? = null,

    @SerializedName("producer")
    var producer: String? = null,

    @SerializedName("packaging")
    var packaging: String? = null,

    @SerializedName("active_ingredients")
    var active_ingredients: ArrayList<String>? = null,

    @SerializedName("drug_form")
    var drug_form: String? = null,

    @SerializedName("drug_strength")
    var drug_strength: String? = null,

    @SerializedName("atc_anatomical_group")
    var ATC_anatomical_group: String? = null,

    @SerializedName("otc_or_ethical")
    var OTC_or_ethical: String? = null
)
