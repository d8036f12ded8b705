/*
 * Holds user catalog fields, each nullable and null by default, which Gson reads and writes under
 * the keys given in SerializedName.
 */
package ai.solsanex.android.sdk.core.catalog_models

import com.google.gson.annotations.SerializedName

/**
 * Every property name here matches its JSON key, but the annotation fixes the key, so renaming a
 * property does not change the serialized form.
 */
data class UserCatalogModel(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("country")
    var country: String? = null,
    @SerializedName("region_state")
    var region_state: String? = null,
    @SerializedName("city")
    var city: String? = null,
    @SerializedName("workplace")
    var workplace: String? = null,
    @SerializedName("profession")
    var profession: String? = null,
    @SerializedName("zipcode")
    var zipcode: String? = null,
    @SerializedName("language")
    var language: String? = null,
    @SerializedName("experience")
    var experience: String? = null,
    @SerializedName("education_level")
    var education_level: String? = null,
    @SerializedName("organization")
    var organization: String? = null
)
